/*
 * Shows the preference screens from R.xml.preferences and reacts to edits of the default shared
 * preferences. A change to the reminders interval restarts the notification scheduler, and a
 * change to either azan file key plays a preview of the chosen sound. Other typed values send a
 * "Change" analytics event. The listener is registered in onCreate and unregistered in onDestroy,
 * and the preview player is released in onStop. Extras can open a nested preference screen
 * directly.
 */
package com.elnetia.azkar;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.elnetia.azkar.utils.AnalyticsManager;
import com.elnetia.azkar.utils.AzanManager;
import com.elnetia.azkar.utils.NotificationHelper;

public class QuickPrefsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private AzanManager.AudioListenereImpl audioListener = new AzanManager.AudioListenereImpl();
    /**
     * Preview player; only the most recently created one is kept here.
     */
    private MediaPlayer mp;
    private AnalyticsManager am;

    /**
     * Maps the stored azan name to a sound resource through NotificationHelper.getAzanList. A null
     * list plays nothing, and a null name or a name missing from the map returns early. When
     * MediaPlayer.create returns null, start() throws, and the last catch logs it.
     */
    private void playAzan(String azanName) {

        // The earlier preview is stopped if still playing, and released either way. Errors here
        // are swallowed so the new sound is still attempted.
        try {
            if (mp != null) {
                if (mp.isPlaying())
                    mp.stop();
                mp.release();
                mp.reset();
            }
        } catch (Exception e) {

        }

        try {
            Integer azan = null;
            if (NotificationHelper.getAzanList(this) != null) {
                if (azanName == null) {
                    return;
                }
                azan = NotificationHelper.getAzanList(this).get(azanName);
                if (azan == null) {
                    Log.e(this.getClass().getName(), "couldn't create azan object for azan name"
                            + " "
                            + azanName);
                    return;
                }
                // Each call creates a new player; mp holds only the latest one, which onStop
                // releases.
                mp = MediaPlayer.create(this, azan);
                mp.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "couldn't create azan object for azan name"
                    + " "
                    + azanName);
        }
    }

    private void validateAzanaAvailability(SharedPreferences sharedPreferences, String key) {
        // An absent key yields "", which is not in the map, so the lookup logs an error and plays
        // nothing.
        String azanName = sharedPreferences.getString(key, "");
        playAzan(azanName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);

        addPreferencesFromResource(R.xml.preferences);

        String key = null;
        String pref_screen_key = null;

        try {

            Bundle extras = getIntent().getExtras();
            // Without extras, getExtras() gives null and the call throws. The catch leaves both
            // keys null, so no nested screen is opened.
            pref_screen_key = extras.getString("pref_screen");
            key = extras.getString("pref_key");

        } catch (Exception e) {

        }

        // When pref_screen is given, pref_key must name an existing preference. The item clicked
        // is that preference's order plus one, so order 3 opens position 4.
        if ((pref_screen_key != null)) {
            PreferenceScreen pref_screen = (PreferenceScreen) findPreference(pref_screen_key);
            Preference pref = findPreference(key);
            int pos = 1 + pref.getOrder();
            pref_screen.onItemClick(null, null, pos, 0);
        }
        am = new AnalyticsManager(this);
        am.sendViewAnalytics("Open", "QuickPrefsActivity");
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // reminders
        if ("reminders_interval".equalsIgnoreCase(key)) {
            NotificationHelper.startNotificationScheduler(this);
        }
        // azan
        if ("azan_file_path".equalsIgnoreCase(key)) {
            validateAzanaAvailability(sharedPreferences, key);
        }
        // fajr azan
        if ("fajr_azan_file_path".equalsIgnoreCase(key)) {
            validateAzanaAvailability(sharedPreferences, key);
        }
        // These keys are excluded from preference-change analytics.
        if ("dayly_prayer_times_json".equalsIgnoreCase(key) ||
                "lastScreenOffTime".equalsIgnoreCase(key)) {
            return;
        }
        // Probes the stored type in the order string, int, boolean, long. A mismatched getter
        // throws ClassCastException, and the values themselves are discarded. A type matching none
        // of them, such as float, returns without analytics. A removed key returns the "" default
        // without throwing, so it is still reported.
        try {
            String value = sharedPreferences.getString(key, "");
        } catch (Exception e2) {
            try {
                int value = sharedPreferences.getInt(key, 0);
            } catch (Exception e1) {
                try {
                    // maybe check boolean
                    boolean value = sharedPreferences.getBoolean(key, true);
                } catch (Exception e) {
                    try {
                        long value = sharedPreferences.getLong(key, 0);
                    } catch (Exception e3) {
                        return;
                    }
                }
            }
        }

        try {
            // Analytics failures are ignored, so an edit never fails because of reporting.
            am.sendViewAnalytics("Change", "Preferences");
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops and releases any preview still held when the screen leaves view.
        try {
            if (mp != null) {
                if (mp.isPlaying())
                    mp.stop();
                mp.release();
                mp.reset();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so no callbacks reach a destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}
