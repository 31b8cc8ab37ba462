// Stand-in for Google Places' GeoDataApi: predictions and places come from the world cities listed
// in cities.csv beside this file (name, latitude, longitude), not from a server.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private List<Place> cities;

    /**
     * The cities whose name holds the text, ignoring case; an empty text matches nothing. The
     * bounds and filter are not used.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query, Object bounds, Object filter) {
        List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
        String text = query.toLowerCase(Locale.ROOT);
        for (Place city : cities()) {
            if (!text.isEmpty() && city.name.toLowerCase(Locale.ROOT).contains(text)) {
                predictions.add(new AutocompletePrediction(city));
            }
        }
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(predictions));
    }

    /**
     * Answers at once from the local list, not from a call to the Places server.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<Place>();
        for (String placeId : placeIds) {
            for (Place city : cities()) {
                if (city.id.equals(placeId)) {
                    places.add(city);
                }
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(places));
    }

    private synchronized List<Place> cities() {
        if (cities == null) {
            cities = new ArrayList<Place>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",");
                    // Ids are made up from the row index, so the third row gets city-2, unlike the
                    // opaque ids from the Places server.
                    cities.add(new Place("city-" + cities.size(), fields[0],
                            new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[2]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cities.csv could not be read", e);
            }
        }
        return cities;
    }
}
