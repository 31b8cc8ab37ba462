/*
 * Reads a JSON array of app entries from a raw resource and lists them in a vertical RecyclerView
 * through MoreAppsAdapter, parsing on the main thread before the adapter is set.
 */
package com.dorrolia.weatherapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dorrolia.weatherapp.adapter.MoreAppsAdapter;
import com.dorrolia.weatherapp.dataModel.MoreApps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Lists the apps of res/raw/more_apps.json.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.moreAppsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MoreAppsAdapter(this, readMoreApps()));
    }

    private ArrayList<MoreApps> readMoreApps() {
        ArrayList<MoreApps> moreAppsList = new ArrayList<MoreApps>();
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.more_apps);
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty file makes next() throw, which the catch below
            // handles.
            JSONArray apps = new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
            inputStream.close();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                moreAppsList.add(new MoreApps(app.getString("name"), app.getString("description"),
                        app.getString("imagepath"), app.getString("applink")));
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or malformed JSON, stops parsing here; entries
            // added before it are kept, so the list may be partial or empty.
            Log.e("MoreApps", "more_apps.json could not be read", e);
        }
        return moreAppsList;
    }
}
