package com.elnetia.azkar.services;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.receiver.OnScreenOnOffReceiver;

/**
 * Application subclass that runs once per process start, before any other component. It sets up
 * both notification channels, starts ScreenOnOffService and registers the screen on/off receiver.
 */
public class InitClassofApplication extends Application {

    private boolean mIsBound;
    private static SharedPreferences settings;
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent(getApplicationContext(), ScreenOnOffService.class);

        // Static handle for code without a Context. It stays null until onCreate runs in this
        // process.
        applicationContext = getApplicationContext();
        Database.load(applicationContext);
        getApplicationContext().sendBroadcast(new Intent());
        // Channels must exist before anything posts to them on API 26+. Channel "200" is the one
        // SchedularPrayTimeService builds its notifications on.
        createNotificationChannel();
        createPrayerTimesNotificationChannel();
        ScreenOnOffService.enqueueWork(applicationContext, intent);
        // receviced only when screen is on and off
        registerScreenOnOff();
    }

    /**
     * Screen on/off broadcasts reach only receivers registered at runtime, so this can't go in the
     * manifest. The receiver lives as long as the process and is never unregistered.
     */
    private void registerScreenOnOff() {
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(new OnScreenOnOffReceiver(), theFilter);
        Log.i("com.elnetia.azkar", "UpdateService onCreate");
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            // The preference must hold a decimal integer string. Anything else throws
            // NumberFormatException here, inside Application.onCreate.
            int notificationColor = Integer.parseInt(settings.getString("notification_color", String.valueOf(Color.BLUE)));

            String name = getString(R.string.azkar_channel_name);
            String description = getString(R.string.azkar_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(Constants.AZKAR_NOTIFICATION_CHANEL_ID, name, importance);
            // This overrides the constructor's importance, so the channel is created as
            // IMPORTANCE_HIGH.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.setLightColor(notificationColor);
            // A null sound, from an empty "notification_sound" preference, gives the channel no
            // sound.
            channel.setSound(getSelectedSound(), getAudioAttributes());
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void createPrayerTimesNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            int notificationColor = Integer.parseInt(settings.getString("notification_color", String.valueOf(Color.BLUE)));

            String name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(Constants.PRAY_NOTIFICATION_CHANEL_ID, name, importance);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.setLightColor(notificationColor);
            channel.setSound(getSelectedSound(), getAudioAttributes());
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private android.media.AudioAttributes getAudioAttributes() {
        android.media.AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        return audioAttributes;
    }

    /**
     * Returns null when no sound is set. "defaultRingtone" maps to the system default alarm URI
     * and also writes that URI under "alarm".
     */
    private Uri getSelectedSound() {
        Uri selectedNotificationSound = null;
        // Get sound path from the preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String soundPath = sharedPref.getString("notification_sound", "");
        // An empty sound path means no sound is selected
        if (soundPath.length() > 0) {
            if (soundPath.equals("defaultRingtone")) {
                // User has set default, so set it to actual default in settings
                selectedNotificationSound = Settings.System.DEFAULT_ALARM_ALERT_URI;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("alarm", String.valueOf(selectedNotificationSound));
                editor.commit();
            } else {
                // User has selected a custom sound
                selectedNotificationSound = Uri.parse(soundPath);
            }
        }
        return selectedNotificationSound;
    }

}
