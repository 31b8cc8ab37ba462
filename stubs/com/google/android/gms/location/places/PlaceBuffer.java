// Stand-in for Google Places' PlaceBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/**
 * Lacks getStatus, unlike Play services.
 */
public class PlaceBuffer extends AbstractDataBuffer<Place> {
    PlaceBuffer(List<Place> places) {
        super(places);
    }
}
