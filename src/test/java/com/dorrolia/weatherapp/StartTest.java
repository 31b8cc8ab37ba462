/*
 * Checks which globe URL MainActivity loads at start, by default locale and by network state. Each
 * launch is built after Locale.setDefault. The device locale, saved when the test instance is
 * created, is restored afterwards.
 */
package com.dorrolia.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The default locale is JVM-wide, so leaving it changed would affect later tests.
        Locale.setDefault(deviceLocale);
    }

    private static String globeUrl(Locale locale) {
        Locale.setDefault(locale);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheGlobeForTheDeviceLanguageAndLogsOneEvent() {
        // US loads the base URL; France, Japan and China add /fr, /jp and /zh-cn.
        assertEquals("https://earth.nullschool.net", globeUrl(Locale.US));
        // One launch logs exactly one analytics event.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals("https://earth.nullschool.net/fr", globeUrl(Locale.FRANCE));
        assertEquals("https://earth.nullschool.net/jp", globeUrl(Locale.JAPAN));
        assertEquals("https://earth.nullschool.net/zh-cn", globeUrl(Locale.CHINA));
    }

    @Test
    public void withoutNetworkShowsRetryWhichLoadsOnceTheNetworkIsBack() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back later in the test.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // With no active network, the launch shows the offline message and retry instead of
        // loading.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        TextView loading = (TextView) activity.findViewById(R.id.loadingTextView);
        View retry = activity.findViewById(R.id.retryTextView);
        assertEquals("No Network Connection", loading.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Retry while still offline only shows a toast and loads nothing.
        retry.performClick();
        assertEquals("Please check your network connectivity", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        // Once a network is back, retry restores the loading text, hides itself, shows the WebView
        // and loads the base URL.
        retry.performClick();
        assertEquals("Loading ...", loading.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("https://earth.nullschool.net", shadowOf(webView).getLastLoadedUrl());
    }
}
