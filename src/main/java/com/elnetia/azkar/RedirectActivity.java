/*
 * Forwards to one of four activities chosen by an exact match on the "to" extra and copies all
 * extras onto the new intent. An unknown value or missing extras fall back to AzkarActivity, and
 * the redirect screen finishes itself right away.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Redirects the user to the activity named by the "to" extra.
 */
public class RedirectActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, AzkarActivity.class);

        // With no extras, getString throws and the catch keeps the plain AzkarActivity intent
        // without extras.
        try {
            Bundle extras = getIntent().getExtras();
            String whereToGo = extras.getString("to");

            if ("AzkarActivity.class".equals(whereToGo)) {
                intent = new Intent(this, AzkarActivity.class);
            }

            if ("PrayTimesActivity.class".equals(whereToGo)) {
                intent = new Intent(this, PrayTimesActivity.class);
            }
            if ("QuickPrefsActivity.class".equals(whereToGo)) {
                intent = new Intent(this, QuickPrefsActivity.class);
            }
            if ("RemindersActivity.class".equals(whereToGo)) {
                intent = new Intent(this, RemindersActivity.class);
            }
            // The chosen screen gets this intent's extras, e.g. "azkarIndex".
            intent.putExtras(extras);

        } catch (Exception e) {

        }

        startActivity(intent);
        finish();
    }
}
