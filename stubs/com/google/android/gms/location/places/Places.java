// Stand-in for Google Places, whose servers can't be reached here: GeoDataApi searches cities.csv.
package com.google.android.gms.location.places;

public class Places {
    public static final Object GEO_DATA_API = "Places.GEO_DATA_API";
    public static final Object PLACE_DETECTION_API = "Places.PLACE_DETECTION_API";
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
