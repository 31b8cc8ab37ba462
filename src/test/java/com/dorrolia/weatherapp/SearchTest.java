/*
 * Opens MainActivity's search dialog before each test and drives it by typing into its text field.
 * Each test checks the result list, the status views and what a tapped result loads. Typing sets
 * the text, then idles the main looper so posted search results reach the list.
 */
package com.dorrolia.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;
    private Dialog dialog;
    private RecyclerView list;

    @Before
    public void openSearch() {
        // SearchTask's background work runs in line, so each keystroke's result is ready at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Locale.setDefault(Locale.US);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears through the main looper, so the looper is idled before the latest
        // dialog is fetched.
        activity.findViewById(R.id.searchImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
    }

    private void type(String text) {
        ((EditText) dialog.findViewById(R.id.searchEditText)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void pickingAPlaceMovesTheGlobeThereAndClosesTheSearch() {
        assertEquals(View.VISIBLE, visibility(R.id.searchAdsLayout));
        type("par");
        // "par" yields one prediction, Paris, and each row is itself a TextView.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Paris", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // The globe URL carries Paris's longitude before its latitude, with five decimals in the
        // loc part.
        assertEquals("https://earth.nullschool.net/#current/wind/surface/level/orthographic=2.3522,48.8566,2000/loc=2.35220,48.85660",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noMatchShowsTheNoResultTextAndEmptyTextShowsNothing() {
        // A query with no match leaves an empty list, shows the no-result text and hides the
        // progress bar.
        type("xq");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.noResultFoundTextView));
        assertEquals(View.GONE, visibility(R.id.progressBar));
        type("ON");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(R.id.noResultFoundTextView));
        // Clearing the text empties the list without showing the no-result text.
        type("");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(R.id.noResultFoundTextView));
    }

    @Test
    public void backIconClosesTheSearch() {
        dialog.findViewById(R.id.backImageView).performClick();
        assertFalse(dialog.isShowing());
    }
}
