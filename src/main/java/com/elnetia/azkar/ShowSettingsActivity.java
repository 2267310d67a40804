/*
 * Reads three values from the default shared preferences and shows them in one text view, each on
 * its own line. The defaults false, "-1" and "NULL" appear when a key is unset.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class ShowSettingsActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_settings_layout);

        String performUpdatesText = "";
        String updatesIntervalText = "";
        String welcomeMessageText = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean performUpdates = prefs.getBoolean("perform_updates", false);
        // Each part starts with a newline, so the text opens with an empty line, as in
        // "\ntrue\n15\nHello".
        performUpdatesText += "\n" + performUpdates;

        // getString throws ClassCastException if this key was stored with a non-string type.
        String updatesInterval = prefs.getString("updates_interval", "-1");
        updatesIntervalText += "\n" + updatesInterval;

        String welcomeMessage = prefs.getString("welcome_message", "NULL");
        welcomeMessageText += "\n" + welcomeMessage;

        TextView tv = (TextView) findViewById(R.id.settings_text_view);
        tv.setText(performUpdatesText + updatesIntervalText + welcomeMessageText);

    }
}
