/*
 * Drives MainActivity's navigation drawer under Robolectric and checks which screens and intents
 * each drawer item or toolbar icon produces. JUnit builds a new instance for each test method, so
 * each test gets a fresh activity. The click helper performs a tap and advances the main looper
 * while drawing frames, so drawer animations finish. It then returns the intent the tap started,
 * which start launches after checking its target class.
 */
package com.dorrolia.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /** Clicks, then lets the drawer's animation run: it moves only as the window is drawn. */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // The bitmap only gives draw() somewhere to render; five 200 ms steps give one second of
        // clock time for the open or close animation to settle.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            activity.getWindow().getDecorView().draw(canvas);
        }
        // Takes the next started intent off the recorded queue, or null when the tap started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the tap targeted another activity; a null intent throws here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int border(int id) {
        // Assumes the border view's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void menuIconTogglesTheDrawerAndMapMarksItself() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        click(R.id.menuImageView);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(R.id.menuImageView);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Selecting Credits marks it white and the map black; after pause and resume, the marking
        // is back on the map.
        click(R.id.creditsLayout);
        assertEquals(Color.WHITE, border(R.id.creditsBorder));
        assertEquals(Color.BLACK, border(R.id.mapBorder));
        controller.pause().resume();
        assertEquals(Color.WHITE, border(R.id.mapBorder));
        assertEquals(Color.BLACK, border(R.id.creditsBorder));

        click(R.id.menuImageView);
        // Going to About and then back to Map moves the marking to the map and leaves the drawer
        // closed.
        click(R.id.aboutUsLayout);
        click(R.id.mapLayout);
        assertEquals(Color.WHITE, border(R.id.mapBorder));
        assertEquals(Color.BLACK, border(R.id.aboutUsBorder));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void creditsAndAboutShowTheirText() {
        Activity credits = start(CreditsActivity.class, click(R.id.creditsLayout));
        assertTrue(((TextView) credits.findViewById(R.id.contentTextView)).getText().toString().contains("earth.nullschool.net"));
        Activity about = start(AboutActivity.class, click(R.id.aboutUsLayout));
        assertEquals(activity.getString(R.string.about_text), ((TextView) about.findViewById(R.id.contentTextView)).getText().toString());
    }

    @Test
    public void moreAppsListsTheDataFileAndATapOpensTheLink() {
        Activity moreApps = start(MoreAppsActivity.class, click(R.id.moreAppsLayout));
        RecyclerView list = (RecyclerView) moreApps.findViewById(R.id.moreAppsRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Tide Tables", ((TextView) list.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        list.getChildAt(1).performClick();
        // The tapped row's link arrives as the data of the started intent.
        assertEquals("http://apps.example/tides", shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    @Test
    public void goProOpensTheUpgradeLinkAndShareOpensAChooser() {
        Intent goPro = click(R.id.goProLayout);
        assertEquals(Intent.ACTION_VIEW, goPro.getAction());
        assertEquals("http://upgrade.example/", goPro.getDataString());

        Intent chooser = click(R.id.shareImageView);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT; its text is the share
        // string, a blank line and then the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shareContent) + "\n\nhttp://sharelink.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
