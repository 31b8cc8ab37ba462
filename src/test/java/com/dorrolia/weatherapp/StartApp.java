/*
 * Launches MainActivity under Robolectric and prints the loaded globe URL, the status text and
 * every text in the drawer; it asserts nothing, so it never fails on content.
 */
package com.dorrolia.weatherapp;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as the phone, and prints what the screen shows.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        System.out.println("Globe page: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.loadingTextView)).getText());
        System.out.println("Drawer:");
        // The drawer's items are found through the parent of the map entry.
        printTexts(activity.findViewById(R.id.mapLayout).getParent());
    }

    /**
     * Walks depth first in child order, printing TextViews and skipping other leaf views; the
     * parameter is Object because getParent returns a ViewParent.
     */
    private static void printTexts(Object view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
