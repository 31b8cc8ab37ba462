/*
 * Backs the search dialog's result list with place predictions and turns a tap into a globe move.
 * Binding stores each row's prediction in its holder. A click looks that place id up through
 * Places.GeoDataApi, builds a globe URL from the returned coordinates, loads it into the WebView
 * and closes the dialog. The list is held by reference, so clear() also empties the caller's list.
 */
package com.dorrolia.weatherapp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the place predictions of the search dialog; tapping one looks its place up, moves the
 * globe there and closes the dialog.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    MainActivity context;
    ArrayList<AutocompletePrediction> predictions;
    WebView webView;
    GoogleApiClient googleApiClient;
    Dialog dialog;

    public SearchAdapter(MainActivity context, ArrayList<AutocompletePrediction> predictions, WebView webView, GoogleApiClient googleApiClient, Dialog dialog) {
        this.context = context;
        this.predictions = predictions;
        this.webView = webView;
        this.googleApiClient = googleApiClient;
        this.dialog = dialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder keeps the bound prediction so its click handler acts on the row it currently
        // shows; a recycled holder gets a new prediction here.
        holder.prediction = predictions.get(position);
        // Passing null for the style gives plain text, with no marking of the matched part.
        holder.placeTextView.setText(holder.prediction.getFullText(null));
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    public void clear() {
        predictions.clear();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView placeTextView;
        AutocompletePrediction prediction;

        public MyViewHolder(View view) {
            super(view);
            placeTextView = (TextView) view.findViewById(R.id.placeTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The lookup is asynchronous, and the dialog stays open until the callback runs.
            Places.GeoDataApi.getPlaceById(googleApiClient, prediction.getPlaceId()).setResultCallback(new ResultCallback<PlaceBuffer>() {
                @Override
                public void onResult(PlaceBuffer places) {
                    if (places.getCount() > 0) {
                        // Locale.US keeps a dot as the decimal separator in the formatted part, so
                        // it cannot mix with the commas between coordinates; a place at 48.8566 N,
                        // 2.3522 E gives orthographic=2.3522,48.8566,2000 followed by that
                        // formatted location part.
                        LatLng latLng = places.get(0).getLatLng();
                        // The same globe URL as MainActivity.onLocationChanged, longitude first.
                        String path = MainActivity.baseURL + MainActivity.locationStaticPath + latLng.longitude + "," + latLng.latitude + ",2000"
                                + String.format(Locale.US, MainActivity.currentLocationUpdate, latLng.longitude, latLng.latitude);
                        Log.i("Path", path);
                        webView.loadUrl(path);
                    }
                    // The buffer is released even when it is empty, and the dialog is dismissed
                    // whether or not a place was found.
                    places.release();
                    dialog.dismiss();
                }
            });
        }
    }
}
