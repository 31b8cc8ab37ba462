// Stand-in for Google Places' AutocompletePrediction: a place's name and id.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    /**
     * Ignores matchStyle, unlike Places, which styles the matched text.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.name;
    }

    public String getPlaceId() {
        return place.id;
    }

    /** A copy that outlives its buffer; this stand-in's predictions never change, so itself. */
    public AutocompletePrediction freeze() {
        return this;
    }
}
