/*
 * Shows the credits text in the activity_text layout that AboutActivity also uses; only the string
 * resource differs.
 */
package com.dorrolia.weatherapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.contentTextView)).setText(R.string.credits_text);
    }
}
