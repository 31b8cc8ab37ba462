/*
 * Exercises MainActivity's location, page-link, rating and interstitial behaviour under
 * Robolectric. PhoneGeocoder replaces geocoding, and AsyncTask work runs on the calling thread.
 * The default locale is fixed to US before each test, so URLs and numbers are predictable. Rating
 * state lives in the "APP" shared preferences, and each rating test seeds a launch count there
 * before launching.
 */
package com.dorrolia.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PhoneGeocoder.class)
public class MainActivityTest {
    /**
     * After this prefix a URL gives longitude, then latitude, as the location checks below show.
     */
    private static final String GLOBE = "https://earth.nullschool.net/#current/wind/surface/level/orthographic=";

    /** The phone's geocoder: every point has one address, named after the point. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * maxResults is ignored; the address echoes latitude first, so URL coordinates 2.35,48.85
         * become "Near 48.85,2.35".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Near " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("APP", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // AsyncTask background work runs in line on the calling thread, so its results are already
        // posted when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Locale.setDefault(Locale.US);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String globeUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void onceLocationIsGrantedTheFirstFixMovesTheGlobeUntilTheScreenCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Launch asks for location permission with request code 101; Robolectric shows no dialog,
        // so the grant and the result callback are delivered by hand.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Each simulated fix is delivered through the main looper, hence the idle after it.
        shadowOf(locationManager).simulateLocation(fix(48.85, 2.35));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GLOBE + "2.35,48.85,2000/loc=2.35,48.85", globeUrl(activity));
        // A second, distant fix leaves the URL unchanged: only the first fix moves the globe.
        shadowOf(locationManager).simulateLocation(fix(-33.87, 151.21));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GLOBE + "2.35,48.85,2000/loc=2.35,48.85", globeUrl(activity));
        // Destroying the activity must unregister its location listener.
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pageLinksAndTheAddressBar() {
        MainActivity activity = launch();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View addressLayout = activity.findViewById(R.id.addressLayout);

        // An outside link is consumed, and the globe's home page is loaded instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.facebook.com/globe"));
        assertEquals("https://earth.nullschool.net", globeUrl(activity));
        client.shouldOverrideUrlLoading(webView, "https://earth.nullschool.net/about.html");
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A globe link with a location is loaded as given, and the address bar shows the geocoded
        // name of its latitude and longitude.
        String place = GLOBE + "2.35,48.85,2000/loc=2.35,48.85";
        client.shouldOverrideUrlLoading(webView, place);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(place, globeUrl(activity));
        assertEquals(View.VISIBLE, addressLayout.getVisibility());
        TextView addressTextView = (TextView) activity.findViewById(R.id.addressTextView);
        assertEquals("Near 48.85,2.35", addressTextView.getText().toString());
        // A finished page with new coordinates refreshes the address.
        client.onPageFinished(webView, GLOBE + "-73.9,40.7,2000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, addressLayout.getVisibility());
        assertEquals("Near 40.7,-73.9", addressTextView.getText().toString());

        // When the orthographic values are not numbers, the address bar is hidden.
        client.onPageFinished(webView, "https://earth.nullschool.net/#current/wind&orthographic=north,east,2000&zoom");
        assertEquals(View.GONE, addressLayout.getVisibility());
    }

    @Test
    public void aHighRatingOnTheFourthLaunchOpensTheStoreAndEndsThePrompt() {
        // With a stored count of 2, the next launch shows no rating dialog and the one after it
        // does.
        preferences.edit().putInt("COUNT", 2).commit();
        assertNull(launch().ratingDialog);
        MainActivity activity = launch();
        assertTrue(activity.ratingDialog.isShowing());

        activity.ratingDialog.getRatingBarView().setRating(4);
        // The high-rating response runs only after the clock advances, so half a second is let
        // pass before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(preferences.getBoolean("RATED", false));
        assertFalse(activity.ratingDialog.isShowing());
        assertEquals(MainActivity.playstoreURL, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Thanks for rating. Please rate us on Playstore too.", ShadowToast.getTextOfLatestToast());

        // Once RATED is set, even a higher count brings no dialog.
        preferences.edit().putInt("COUNT", 7).commit();
        assertNull(launch().ratingDialog);
    }

    @Test
    public void aLowRatingAsksForFeedbackByEmail() {
        // A stored count of 3 means this launch shows the dialog at once.
        preferences.edit().putInt("COUNT", 3).commit();
        MainActivity activity = launch();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.example";
        mail.activityInfo.name = "mail.example.Compose";
        // Registers a mail app so the mailto intent resolves and can be started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);

        // Unlike a high rating, a low one acts at once with no looper advance.
        activity.ratingDialog.getRatingBarView().setRating(2);
        assertTrue(preferences.getBoolean("RATED", false));
        assertEquals("Thanks for rating. Please share your feedback with us.", ShadowToast.getTextOfLatestToast());
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@appmaker.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theFirstInterstitialIsShownOnceAndAnotherIsLoadedAfterItCloses() {
        launch();
        // Two Ads_inter lines and one open-close pair after launch: the first interstitial was
        // shown once, and closing it led to another load.
        assertEquals(2, ShadowLog.getLogsForTag("Ads_inter").size());
        assertEquals(1, countLogs("Ads", "onAdOpened"));
        assertEquals(1, countLogs("Ads", "onAdClosed"));
        // The reloaded ad is ready, so displaying it again opens it a second time;
        // InterstitialAd.show does nothing while no ad is loaded.
        MainActivity.displayInterstitial();
        assertEquals(2, countLogs("Ads", "onAdOpened"));
    }

    private static long countLogs(String tag, String message) {
        // Counts only exact message matches under the tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }
}
