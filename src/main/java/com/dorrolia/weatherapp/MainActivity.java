/*
 * Shows a full-screen scripted wind and weather map in a WebView, moves it to the device's first
 * network location, and shows a street address for whatever point the page's URL is centred on.
 * onCreate picks a base URL from the device language, wires the drawer, share and search buttons,
 * starts ads, a Places client and location updates, and counts launches to decide on a rating
 * prompt. The WebViewClient reads the orthographic coordinates out of each URL it handles and
 * starts an AddressTask, cancelling any earlier one, so only the latest lookup fills the address
 * bar. The search dialog turns each keystroke into a Places autocomplete request that a SearchTask
 * awaits and puts into a new SearchAdapter.
 */
package com.dorrolia.weatherapp;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.dorrolia.weatherapp.Util.Utility;
import com.dorrolia.weatherapp.extras.CustomDrawerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own LocationListener, so it receives the network-provider fixes it requests.
 * It is also the Places connection-failure listener, and it ignores those failures.
 */
public class MainActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.OnConnectionFailedListener {

    private ActionBarDrawerToggle mDrawerToggle;
    private CustomDrawerLayout mDrawerLayout;
    ImageView menuImageView, shareImageView, searchImageView;
    TextView loadingTextView, retryTextView, aboutUsTextView, creditsTextView;
    WebView webView;
    LinearLayout mapLayout, creditsLayout, moreAppsLayout, goProLayout, aboutUsLayout;
    RelativeLayout addressLayout;
    TextView addressTextView;
    LocationManager mLocationManager;
    /**
     * Set by the first location fix. Once it is true, later fixes no longer reload the map,
     * although updates keep arriving until onDestroy removes them.
     */
    boolean loadedOnce = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so displayInterstitial can be called without an instance. It holds the ad built by
     * the most recent onCreate, which means onCreate must have run before displayInterstitial is
     * called.
     */
    private static InterstitialAd mInterstitialAd;
    Handler mHandler;
    /**
     * Lets only the first successful interstitial load show itself at once. Ads reloaded after a
     * close stay loaded until displayInterstitial is called.
     */
    boolean adLoadedOnce = false;
    public static String defaultBaseURL = "earth.nullschool.net";
    /**
     * Rewritten by every onCreate from the device language. The WebView code and onLocationChanged
     * read it when building map URLs.
     */
    public static String baseURL = "https://earth.nullschool.net";
    public static final String currentLocationUpdate = "/loc=%.5f,%.5f";
    /**
     * onLocationChanged appends "lon,lat,2000/loc=lon,lat" to this path. For longitude 10.5 and
     * latitude 20.25 that gives "orthographic=10.5,20.25,2000/loc=10.5,20.25", with longitude
     * first.
     */
    public static final String locationStaticPath = "/#current/wind/surface/level/orthographic=";
    /**
     * Any URL containing this text opens AboutActivity instead of loading in the WebView. Finished
     * loads of such URLs are also excluded from the address lookup.
     */
    public static final String aboutPage = "about.html";
    /**
     * Used both as the text searched for in URLs and as a switch case label, which only compiles
     * because the field is a compile-time constant.
     */
    public static final String orthographic = "orthographic";

    public static final String TAG = "TAG";
    public static final String playstoreURL = "https://play.google.com/store/apps/details?id=com.dorrolia.weatherapp";

    /**
     * Decremented one second after the search dialog's back button closes it. The launch counter
     * in onCreate is a separate local variable with the same name.
     */
    public int count = 0;
    private long lastTimeAdShown = System.currentTimeMillis();
    private long lastTimeAdFail = System.currentTimeMillis();

    private FirebaseAnalytics mFirebaseAnalytics;
    RatingDialog ratingDialog;

    /**
     * Private "APP" preferences holding COUNT, the number of launches so far, and RATED, which
     * either rating outcome sets to true.
     */
    SharedPreferences sharedPreferences;

    /**
     * Order matters here. Views are bound before listeners use them, the WebViewClient is set
     * before the first loadUrl so link handling goes through it, and mLocationManager is assigned
     * before updates are requested, because the first fix replaces the initial page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs one select-content event with fixed item values each time the activity is created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        String lang = Locale.getDefault().getLanguage();
        Log.i("lang", "" + lang);
        // Compares the default locale's language code with each supported one in turn. A French
        // device has language "fr" and gets the "/fr" path, and any language not listed falls back
        // to the root path.
        if (Locale.getDefault().getLanguage().equals(new Locale("cs").getLanguage())) {
            baseURL = "https://earth.nullschool.net/cs";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage())) {
            baseURL = "https://earth.nullschool.net/fr";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("ja").getLanguage())) {
            baseURL = "https://earth.nullschool.net/jp";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("pt").getLanguage())) {
            baseURL = "https://earth.nullschool.net/pt";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("ru").getLanguage())) {
            baseURL = "https://earth.nullschool.net/ru";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("zh-cn").getLanguage())) {
            baseURL = "https://earth.nullschool.net/zh-cn";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage())) {
            baseURL = "https://earth.nullschool.net/zh-cn";
        } else {
            baseURL = "https://earth.nullschool.net";
        }

        webView = (WebView) findViewById(R.id.webView);
        aboutUsTextView = (TextView) findViewById(R.id.aboutUsTextView);
        creditsTextView = (TextView) findViewById(R.id.creditsTextView);
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        menuImageView = (ImageView) findViewById(R.id.menuImageView);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        loadingTextView = (TextView) findViewById(R.id.loadingTextView);
        retryTextView = (TextView) findViewById(R.id.retryTextView);
        mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
        creditsLayout = (LinearLayout) findViewById(R.id.creditsLayout);
        moreAppsLayout = (LinearLayout) findViewById(R.id.moreAppsLayout);
        goProLayout = (LinearLayout) findViewById(R.id.goProLayout);
        aboutUsLayout = (LinearLayout) findViewById(R.id.aboutUsLayout);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
        // A transparent background lets the layout behind the WebView show through until the page
        // paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Each of the three drawer items with a border marks the active entry white and the other
        // two black. Every click sets all three, so exactly one border is white, and onResume
        // makes the map item active again.
        mapLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.mapBorder).setBackgroundColor(Color.parseColor("#ffffff"));
                findViewById(R.id.creditsBorder).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.aboutUsBorder).setBackgroundColor(Color.parseColor("#000000"));
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        creditsLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.mapBorder).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.creditsBorder).setBackgroundColor(Color.parseColor("#ffffff"));
                findViewById(R.id.aboutUsBorder).setBackgroundColor(Color.parseColor("#000000"));
                mDrawerLayout.closeDrawer(Gravity.START);
                // The drawer is closed before CreditsActivity starts, so it is already shut when
                // the user returns.
                Intent intent = new Intent(MainActivity.this, CreditsActivity.class);
                startActivity(intent);
            }
        });
        aboutUsLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.mapBorder).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.creditsBorder).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.aboutUsBorder).setBackgroundColor(Color.parseColor("#ffffff"));
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        // More-apps and upgrade entries carry no border and leave the highlight as it was.
        moreAppsLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(MainActivity.this, MoreAppsActivity.class);
                startActivity(intent);
            }
        });
        goProLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
                // ACTION_VIEW with an http URI lets the system pick a browser-capable app for the
                // upgrade page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://upgrade.example/"));
                startActivity(i);
            }
        });
        menuImageView.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer from the start edge, so the same button both opens and closes
                // it.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Closes the drawer first, then sends the system chooser a plain-text message: the
        // shareContent string, a blank line, and the app link.
        shareImageView.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                String appLink = "http://sharelink.example/app";
                String shareBody = getResources().getString(R.string.shareContent) + "\n\n" + appLink;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Check out the weather.");
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(i, "Share"));
            }
        });
        // Opens the search dialog after closing the drawer, so the drawer is never left open
        // behind the full-screen dialog.
        searchImageView.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                showSearchDialog();
            }
        });

        // Starts loading an interstitial straight away. The listener below decides whether it is
        // shown once loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


            // Only the first load in this activity shows the ad immediately; adLoadedOnce is set
            // right after. Later loads started by onAdClosed stay loaded without being shown.
            @Override
            public void onAdLoaded() {
                Log.i("Ads_inter", "onAdLoaded " + count);
                if (!adLoadedOnce) {
                    displayInterstitial();
                    adLoadedOnce = true;
                }
            }

            // Closing an ad queues a fresh load, so another ad is ready for the next
            // displayInterstitial call.
            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");

                requestNewInterstitial();
            }

            // Load failures are only logged. The interstitial is not retried here.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads_inter", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }
        });

        // enableAutoManage ties connecting and disconnecting this client to the activity lifecycle
        // and sends unresolved failures to onConnectionFailed. The search dialog and SearchAdapter
        // use this client for place predictions.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();


        // Captured once, so the retry button reloads the root page chosen above.
        final String path = baseURL;
        webView.setWebViewClient(webViewClient);
        // Clearing the cache, including disk files, and the history on every creation means the
        // page is fetched fresh and the back stack starts empty.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript and script-opened windows are enabled so the map page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The WebView uses a hardware layer from KitKat up and renders in software on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Shows "Loading ..." and starts the root page when Utility.networkCheck passes. Otherwise
        // it hides the WebView and shows the offline text with a retry button.
        if (Utility.networkCheck(this)) {
            loadingTextView.setText("Loading ...");
            loadingTextView.setVisibility(View.VISIBLE);
            retryTextView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(path);
        } else {
            loadingTextView.setText("No Network Connection");
            loadingTextView.setVisibility(View.VISIBLE);
            retryTextView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        retryTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same two branches on every retry. When still offline it also shows a
                // toast, so repeated taps give visible feedback.
                if (Utility.networkCheck(MainActivity.this)) {
                    loadingTextView.setText("Loading ...");
                    loadingTextView.setVisibility(View.VISIBLE);
                    retryTextView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(path);
                } else {
                    loadingTextView.setText("No Network Connection");
                    loadingTextView.setVisibility(View.VISIBLE);
                    retryTextView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Please check your network connectivity", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Updates start here only if fine or coarse location is already granted. Otherwise both
        // are requested with code 101 and onRequestPermissionsResult starts them. Here minimum
        // time and distance are both 0, so every network fix is delivered.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("If", "Entered");
            requestForSpecificPermission();
        } else {
            Log.i("Else", "Entered");
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

        mHandler = new Handler();


        // Each onCreate adds one launch and commits it synchronously. The rating dialog appears
        // when the new count is a multiple of 4, such as the 4th, 8th or 12th launch, and RATED is
        // still false.
        sharedPreferences = getSharedPreferences("APP", MODE_PRIVATE);
        boolean rated = sharedPreferences.getBoolean("RATED", false);
        int count = sharedPreferences.getInt("COUNT", 0);
        count++;
        Log.i(TAG, "onCreate: count " + count);
        sharedPreferences.edit().putInt("COUNT", count).commit();
        if (count % 4 == 0) {
            if (!rated) {
                showDialog();
            } else {
                Log.i(TAG, "onCreate: already rated");
            }

        }

    }

    /**
     * Shows the shared interstitial only once a load has completed. Otherwise it does nothing, so
     * an early call simply skips the ad.
     */
    public static void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Posting with zero delay runs the load on mHandler's thread, the main thread where onCreate
     * created it, after the current ad callback returns.
     */
    public void requestNewInterstitial() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AdRequest adRequest = new AdRequest.Builder().build();

                mInterstitialAd.loadAd(adRequest);
            }
        }, 0);
    }

    /**
     * Returning from Credits or About, which run on top of this screen, restores the map item's
     * highlight and closes the drawer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.mapBorder).setBackgroundColor(Color.parseColor("#ffffff"));
        findViewById(R.id.creditsBorder).setBackgroundColor(Color.parseColor("#000000"));
        findViewById(R.id.aboutUsBorder).setBackgroundColor(Color.parseColor("#000000"));
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates requested in onCreate or after the grant end with this screen.
        mLocationManager.removeUpdates(this);
    }

    /**
     * The request code 101 must match the case handled in onRequestPermissionsResult, or the grant
     * would never start updates.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }

    /**
     * Called after a grant. Unlike the call in onCreate, this registration needs at least 10 *
     * 1000 = 10,000 metres of movement between updates, with no minimum time. If neither
     * permission is held, it only logs.
     */
    public void requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.i("If", "Entered2");
        } else {
            Log.i("Else", "Entered2");
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10 * 1000, this);
        }
    }

    /**
     * Only grantResults[0] is checked, which is the fine-location result because that permission
     * is first in the requested array. So a grant of coarse location alone starts no updates.
     * Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("If", "Entered3");
                    requestLocationUpdates();
                    //permission granted
                } else {
                    //permission denied
                    Log.i("Else", "Entered3");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Only the first fix is used. It loads the base URL plus the orthographic path with longitude
     * before latitude and a scale of 2000, then sets loadedOnce so later fixes change nothing.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!loadedOnce) {
            Log.i("onLocChanged", "Entered");
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            String path = baseURL + locationStaticPath + longitude + "," + latitude + ",2000/loc=" + longitude + "," + latitude;
            Log.i("Path",path);
            webView.loadUrl(path);

            loadedOnce = true;
        }
    }

    /**
     * Status and provider changes are ignored. A disabled provider simply stops fixes from
     * arriving.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Each URL the page navigates to, and each page that finishes loading, is scanned for
     * orthographic coordinates to refresh the address bar.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }


        // Returning true means the WebView never loads a URL on its own. About links open
        // AboutActivity, links to the four social sites are dropped, and every other URL is loaded
        // here explicitly before its coordinates are parsed.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOvrUrlLoadi", url + "");
            if (url.contains(aboutPage)) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            } else if (url.contains("facebook") || url.contains("twitter") || url.contains("youtube") || url.contains("instagram")) {
                // social links are not opened
            } else {
                view.loadUrl(url);
                try {
                    Uri.parse(url);
                    String myOrthographic = "";
                    // The value is picked up only from an "&"- or "/"-separated token whose text
                    // before the first "=" is exactly "orthographic". Any other shape leaves
                    // myOrthographic empty, and the address bar is hidden.
                    String uriTokens[] = url.split("[&/]");
                    // The loop has no break, so the last matching token wins. A bare
                    // "orthographic" token with no "=" makes valTokens[1] throw, and the catch
                    // turns that into a hidden address bar. For example,
                    // "orthographic=-73.98,40.75,2000" yields "-73.98,40.75,2000".
                    for (int i = 0; i < uriTokens.length; i++) {
                        String valTokens[] = uriTokens[i].split("=");
                        switch (valTokens[0]) {
                            case orthographic:
                                myOrthographic = valTokens[1];

                        }
                    }

                    if (!myOrthographic.equals("")) {
                        // The value reads longitude,latitude and then an optional scale.
                        // "-73.98,40.75,2000" splits into three parts, giving longitude -73.98 and
                        // latitude 40.75, and the third part is ignored. A part that is not a
                        // number makes parseDouble throw into the catch.
                        String data[] = myOrthographic.split(",");
                        if (data.length > 1) {
                            // A cancelled lookup runs onCancelled instead of onPostExecute. So a
                            // stale lookup still in flight hides the bar rather than overwriting
                            // it with an older address.
                            if (addressTask != null) {
                                addressTask.cancel(true);
                            }
                            Double latitude = Double.parseDouble(data[1]);
                            Double longitude = Double.parseDouble(data[0]);

                            Log.i("Latitude", latitude + "");
                            Log.i("Longitude", longitude + "");
                            addressTask = new AddressTask(latitude, longitude);
                            addressTask.execute();

                        } else {
                            addressLayout.setVisibility(View.GONE);
                        }


                    } else {
                        addressLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addressLayout.setVisibility(View.GONE);
                }
            }
            return true;
        }


        // Load errors are ignored, and the page stays as the WebView left it.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        // URLs for the about page or the social sites, and URLs without "orthographic", leave the
        // address bar exactly as it was. Any other URL goes through the same token scan as
        // shouldOverrideUrlLoading.
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("onPageFinished", url + "");
            if (url.contains(aboutPage) || url.contains("facebook") || url.contains("twitter") || url.contains("youtube") || url.contains("instagram")) {
                // nothing to update for these pages
            } else {
                try {
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                    Log.i("URL", url);

                    if (url.contains(orthographic)) {
                        // "orthographic" is 12 characters, so adding 13 skips the key and its "=".
                        // The logged substring is at most 19 characters, cut short where the URL ends.
                        int from = url.indexOf(orthographic) + 13;
                        String sub = url.substring(from, Math.min(from + 19, url.length()));
                        Log.i("sub", sub);
                        sanitizer.parseUrl(url);
                        sanitizer.getValue(orthographic);

                        String myOrthographic = "";
                        String uriTokens[] = url.split("[&/]");
                        for (int i = 0; i < uriTokens.length; i++) {
                            String valTokens[] = uriTokens[i].split("=");
                            switch (valTokens[0]) {
                                case orthographic:
                                    myOrthographic = valTokens[1];

                            }
                        }

                        Log.i("myOrthographic", myOrthographic + "");

                        // An empty value, or one without a comma, hides the bar instead of
                        // starting a lookup.
                        if (!myOrthographic.equals("")) {
                            String data[] = myOrthographic.split(",");
                            if (data.length > 1) {

                                Log.i("1", data[0]);
                                Log.i("2", data[1]);
                                if (addressTask != null) {
                                    addressTask.cancel(true);
                                }
                                // As in shouldOverrideUrlLoading, data[0] is the longitude and
                                // data[1] the latitude.
                                Double latitude = Double.parseDouble(data[1]);
                                Double longitude = Double.parseDouble(data[0]);

                                Log.i("Latitude", latitude + "");
                                Log.i("Longitude", longitude + "");
                                addressTask = new AddressTask(latitude, longitude);
                                addressTask.execute();

                            } else {
                                addressLayout.setVisibility(View.GONE);
                            }

                        } else {
                            addressLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addressLayout.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.i("onLoadResource", url + "");
            if (url.contains(aboutPage)) {


            }
        }

    };

    /**
     * Holds the most recent address lookup. It is replaced each time coordinates are parsed, and
     * the previous one is cancelled first.
     */
    AddressTask addressTask;


    /**
     * Reverse-geocodes one coordinate pair off the main thread and puts the first address line
     * into the bar. The bar is hidden when there is no result, on failure, or on cancellation.
     */
    public class AddressTask extends AsyncTask<String, String, String> {
        Double latitude, longitude;
        List<Address> addresses;

        AddressTask(Double latitude, Double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * getFromLocation can block while it looks up the address, so it runs here in the
         * background. An IOException leaves addresses null, which onPostExecute treats as no
         * result.
         */
        @Override
        protected String doInBackground(String... strings) {
            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 num of possible location returned
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (addresses != null) {
                if (addresses.size() > 0) {
                    Log.i("Address", "Contains");
                    Address address = addresses.get(0);
                    addressTextView.setText(address.getAddressLine(0));
                    addressLayout.setVisibility(View.VISIBLE);
                } else {
                    addressLayout.setVisibility(View.GONE);
                    Log.i("Address size", "0");
                }
            } else {
                addressLayout.setVisibility(View.GONE);
                Log.i("Address", "Null");
            }

        }

        /**
         * Called in place of onPostExecute for a cancelled task. The bar stays hidden until the
         * replacement lookup finishes.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            addressLayout.setVisibility(View.GONE);
        }
    }

    // Dialogue

    public void showSearchDialog() {
        // A full-screen dialog, MATCH_PARENT in both directions and centred with blur-behind
        // cleared. Text edits drive the Places search, and an ad banner keeps retrying after
        // failures.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MainTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_search);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final EditText searchEditText = (EditText) dialog.findViewById(R.id.searchEditText);
        ImageView backImageView = (ImageView) dialog.findViewById(R.id.backImageView);
        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        final RelativeLayout searchAdsLayout = (RelativeLayout) dialog.findViewById(R.id.searchAdsLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        final TextView noResultFoundTextView = (TextView) dialog.findViewById(R.id.noResultFoundTextView);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // The progress bar starts hidden, and SearchTask shows it only while the list is empty.
        progressBar.setVisibility(View.GONE);

        // Back dismisses the dialog, then one second later decrements the activity's count field.
        backImageView.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        count--;
                    }
                }, 1000);
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // On every change, predictions are requested for the whole current text with null
            // bounds and filter, and any running SearchTask is cancelled. Empty text starts no
            // task and clears the list; otherwise a new SearchTask awaits this request.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("onTextChanged", "Called");
                PendingResult<AutocompletePredictionBuffer> result = Places.GeoDataApi
                        .getAutocompletePredictions(mGoogleApiClient, searchEditText.getText().toString(), null, null);

                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                noResultFoundTextView.setVisibility(View.GONE);
                if (searchEditText.getText().toString().equals("")) {
                    progressBar.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.clear();
                    }
                } else {
                    searchTask = new SearchTask(recyclerView, result, dialog, progressBar, noResultFoundTextView);
                    searchTask.execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("AfterTextChanged", "Called");

            }
        });

        // The banner's layout stays hidden until an ad loads. Each failure schedules another load
        // one second later, with no limit on attempts.
        final AdView mAdView = (AdView) dialog.findViewById(R.id.searchAdView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("TAG_search", "onAdLoaded: ");
                if(searchAdsLayout!=null){
                    searchAdsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("TAG_search", "onAdFailedToLoad: ");
                super.onAdFailedToLoad(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.loadAd(adRequest);
                    }
                },1000);
            }
        });

        mAdView.loadAd(adRequest);
        dialog.show();
    }

    /**
     * Kept across keystrokes so each new search can cancel the one before. searchAdapter is the
     * adapter currently in the list, and it is cleared on empty text or cancellation.
     */
    SearchTask searchTask;
    SearchAdapter searchAdapter;

    /**
     * Connection failures reported by the auto-managed client are ignored, and the user sees no
     * message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Waits for one autocomplete response off the main thread and then shows it in the dialog's
     * list.
     */
    public class SearchTask extends AsyncTask<String, String, String> {

        RecyclerView recyclerView;
        PendingResult<AutocompletePredictionBuffer> result;
        AutocompletePredictionBuffer apb;
        Dialog dialog;
        TextView noResultFoundTextView;
        ProgressBar progressBar;

        SearchTask(RecyclerView recyclerView, PendingResult<AutocompletePredictionBuffer> result, Dialog dialog, ProgressBar progressBar, TextView noResultFoundTextView) {
            this.recyclerView = recyclerView;
            this.result = result;
            this.dialog = dialog;
            this.progressBar = progressBar;
            this.noResultFoundTextView = noResultFoundTextView;
        }

        /**
         * Progress shows only when no list exists yet or it is empty, so existing results stay
         * visible while a refined query runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                if (searchAdapter == null || searchAdapter.getItemCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // await blocks the background thread until the prediction buffer arrives. That is why
            // this step cannot run on the main thread.
            apb = result.await();
            return null;
        }

        /**
         * freeze copies each prediction so it stays valid after release frees the buffer, which is
         * why release comes after the loop. A new SearchAdapter is built for each response and
         * given the WebView, the client and the dialog.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Apb Count", apb.getCount() + "");
            ArrayList<AutocompletePrediction> autocompletePredictions = new ArrayList<AutocompletePrediction>();
            for (int i = 0; i < apb.getCount(); i++) {
                AutocompletePrediction autocompletePrediction = apb.get(i);
                autocompletePredictions.add(autocompletePrediction.freeze());
            }
            apb.release();
            searchAdapter = new SearchAdapter(MainActivity.this, autocompletePredictions, webView, mGoogleApiClient, dialog);
            recyclerView.setAdapter(searchAdapter);

            // The "no result" text appears only when the response held zero predictions.
            if (searchAdapter.getItemCount() == 0) {
                noResultFoundTextView.setVisibility(View.VISIBLE);
            } else {
                noResultFoundTextView.setVisibility(View.GONE);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * A cancelled search empties the current adapter instead of leaving results from an older
         * query on screen.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (searchAdapter != null) {
                searchAdapter.clear();
            }
        }
    }

    /**
     * Builds and shows the rating dialog with threshold 3.0. The library calls onThresholdCleared
     * or onThresholdFailed depending on how the chosen rating compares with that threshold.
     */
    private void showDialog() {
        Log.i(TAG, "showDialog: ");
        ratingDialog = new RatingDialog.Builder(this)
                .threshold(3.0f)
                .ratingBarColor(R.color.colorPrimary)
                .feedbackTextColor(R.color.black)
                .playstoreUrl(playstoreURL)
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    // RATED is committed straight away, before the 500 ms delayed step that
                    // dismisses the dialog, opens the store page and shows the thanks toast.
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        Log.i(TAG, "onThresholdCleared: ");
                        try {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ratingDialog.dismiss();
                                    openPlaystore(MainActivity.this, playstoreURL);

                                    Toast.makeText(MainActivity.this, "Thanks for rating. Please rate us on Playstore too.", Toast.LENGTH_LONG).show();
                                }
                            }, 500);

                            sharedPreferences.edit().putBoolean("RATED", true).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                })
                .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    // The feedback path also sets RATED, so either outcome stops future prompts.
                    // It shows a toast, dismisses the dialog after 500 ms, and opens an email
                    // draft with the requestContact subject.
                    @Override
                    public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        Log.i(TAG, "onThresholdFailed: ");
                        try {


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ratingDialog.dismiss();
                                }
                            }, 500);
                            Toast.makeText(MainActivity.this, "Thanks for rating. Please share your feedback with us.", Toast.LENGTH_LONG).show();

                            String[] addresses = {"support@appmaker.example"};
                            composeEmail(addresses, getResources().getString(R.string.requestContact), "Hi Example Apps team,\\n\\n ");
                            sharedPreferences.edit().putBoolean("RATED", true).commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                })
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    // Rating changes and form submissions are only logged or ignored. Only the
                    // threshold callbacks act.
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        Log.i(TAG, "onRatingSelected: ");
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build();
        ratingDialog.show();

    }

    /**
     * Opens the store URL with ACTION_VIEW. If no app can handle it, the ActivityNotFoundException
     * becomes a short toast instead of a crash.
     */
    private void openPlaystore(Context context, String playstoreUrl) {
        Uri marketUri = Uri.parse(playstoreUrl);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "mailto:" data limits handlers to email apps. If resolveActivity finds none, the method
     * returns without starting anything and without telling the user.
     */
    public void composeEmail(String[] addresses, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
