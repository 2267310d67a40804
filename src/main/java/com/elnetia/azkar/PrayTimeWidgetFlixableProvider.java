/*
 * A home-screen widget provider that shows the day's prayer times under a dated title, highlights
 * the current prayer, and offers per-prayer toggle buttons for the call to prayer and for silent
 * mode. Each button sends a broadcast back to this provider with its own action string. onReceive
 * parses the slot out of that action, flips the matching boolean in the default SharedPreferences,
 * shows a toast and calls updateAppWidget. updateAppWidget rebuilds the whole view from those
 * preferences and the prayer-time object, then pushes it to every instance of the widget. Button
 * numbers skip prayer-time slot 4, so buttons 4 and 5 stand for slots 5 and 6 throughout.
 */
package com.elnetia.azkar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.utils.AzkarStrings;

import java.util.Calendar;

public class PrayTimeWidgetFlixableProvider extends AppWidgetProvider {

    /**
     * Shared by onReceive, which reads time names from it for the toast, and updateAppWidget,
     * which sets its time format. Both reassign it from the factory before using it.
     */
    private static IPrayTime iPrayTime ;
    /**
     * No branch in onReceive matches this action, so a broadcast carrying it skips the toggles and
     * only redraws the widget.
     */
    public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE";
    /**
     * Button action strings. The digit is the button number, which onReceive recovers by stripping
     * the prefix and the "OnClick" suffix, and the prefix picks the behaviour.
     */
    private static String Silent0OnClick = "Silent0OnClick";
    private static String Silent1OnClick = "Silent1OnClick";
    private static String Silent2OnClick = "Silent2OnClick";
    private static String Silent3OnClick = "Silent3OnClick";
    private static String Silent4OnClick = "Silent4OnClick";
    private static String Silent5OnClick = "Silent5OnClick";
    /**
     * Call-to-prayer button actions, parsed the same way as the silent ones above.
     */
    private static String Azan0OnClick = "Azan0OnClick";
    private static String Azan1OnClick = "Azan1OnClick";
    private static String Azan2OnClick = "Azan2OnClick";
    private static String Azan3OnClick = "Azan3OnClick";
    private static String Azan4OnClick = "Azan4OnClick";
    private static String Azan5OnClick = "Azan5OnClick";



    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Log.d("Azkar Widget", "provider PrayTimeWidgetFlixableProvider.onAppWidgetOptionsChanged [" + appWidgetId + "]");
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        RemoteViews views;
        if (minWidth > 294) {
            if (minHeight >= 72) {
                views = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_4_3);
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_4_2);
            }
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_2_3);
        }
        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Fetched here so the toast can name the tapped prayer slot.
        iPrayTime = PrayTimeFactory.getPrayTime(context);
        // A value of -1 and a null behaviour mean the action was not a button press, and then
        // neither toast branch runs.
        int timeIndex = -1;
        String action = intent.getAction();
        String behaviour = null; // is the user want to Azan or Silent
        if (action != null) {
            // Stripping the prefix and suffix leaves just the digit; for example, "Silent3OnClick"
            // becomes "3".
            if (intent.getAction().startsWith("Silent")) {
                timeIndex = Integer.parseInt(intent.getAction().replaceAll("Silent","").replaceAll("OnClick",""));
                // widget buttons skip the sunset slot, so later ones shift by one
                if (timeIndex >= 4) {
                    // Example: "Silent5OnClick" parses to 5 and becomes 6, the Isha slot. Button 4
                    // becomes 5, the Maghrib slot.
                    timeIndex = timeIndex + 1;
                }
                // Set to true on every silent-button tap, including a tap that turns a slot off.
                prefs.edit().putBoolean("silent_mode_status", true).apply();
                behaviour = "Silent";
            }
            if (intent.getAction().startsWith("Azan")) {
                timeIndex = Integer.parseInt(intent.getAction().replaceAll("Azan","").replaceAll("OnClick",""));
                if (timeIndex >= 4) {
                    timeIndex = timeIndex + 1;
                }
                // Like silent_mode_status, this becomes true on any call-to-prayer tap, whatever
                // the slot's new state.
                prefs.edit().putBoolean("azan_status", true).apply();
                behaviour = "Azan";
            }
        }
        // Each local holds a slot's value from before the flip. Only the one matching the action
        // is read, and the rest stay false, so the OR in each toast reflects just the tapped slot.
        boolean silent0 = false;
        boolean silent2 = false;
        boolean silent3 = false;
        boolean silent4 = false;
        boolean silent5 = false;
        boolean azan0 = false;
        boolean azan2 = false;
        boolean azan3 = false;
        boolean azan4 = false;
        boolean azan5 = false;
        if(Silent0OnClick.equals(intent.getAction())){
            silent0 = prefs.getBoolean("silent_mode_0", false);
            // commit writes synchronously, so the new value is on disk before the redraw at the
            // end of this method.
            prefs.edit().putBoolean("silent_mode_0",!silent0).commit();
        }
        if(Silent2OnClick.equals(intent.getAction())){
            silent2 = prefs.getBoolean("silent_mode_2", false);
            prefs.edit().putBoolean("silent_mode_2",!silent2).commit();
        }
        if(Silent3OnClick.equals(intent.getAction())){
            silent3 = prefs.getBoolean("silent_mode_3", false);
            prefs.edit().putBoolean("silent_mode_3",!silent3).commit();
        }
        if(Silent4OnClick.equals(intent.getAction())){
            // Button 4 uses the key for slot 5, matching the index shift above. Button 5 below
            // uses slot 6 the same way.
            silent4 = prefs.getBoolean("silent_mode_5", false);
            prefs.edit().putBoolean("silent_mode_5",!silent4).commit();
        }
        if(Silent5OnClick.equals(intent.getAction())){
            silent5 = prefs.getBoolean("silent_mode_6", false);
            prefs.edit().putBoolean("silent_mode_6",!silent5).commit();
        }

        // Call-to-prayer flags are keyed by prayer name rather than by slot number, unlike the
        // silent-mode keys.
        if(Azan0OnClick.equals(intent.getAction())){
            azan0 = prefs.getBoolean("fajr_azan_status", false);
            prefs.edit().putBoolean("fajr_azan_status",!azan0).commit();
         }
        if(Azan2OnClick.equals(intent.getAction())){
            azan2 = prefs.getBoolean("duhr_azan_status", false);
            prefs.edit().putBoolean("duhr_azan_status",!azan2).commit();
         }
        if(Azan3OnClick.equals(intent.getAction())){
            azan3 = prefs.getBoolean("asr_azan_status", false);
            prefs.edit().putBoolean("asr_azan_status",!azan3).commit();
         }
        if(Azan4OnClick.equals(intent.getAction())){
            azan4 = prefs.getBoolean("mghreb_azan_status", false);
            prefs.edit().putBoolean("mghreb_azan_status",!azan4).commit();
         }
        if(Azan5OnClick.equals(intent.getAction())){
            azan5 = prefs.getBoolean("isha_azan_status", false);
            prefs.edit().putBoolean("isha_azan_status",!azan5).commit();
         }

        // The first placeholder chooses between two words by whether the setting was on before the
        // flip. For example, tapping Azan4 when mghreb_azan_status was false stores true and picks
        // the second word. The name comes from index 5, the shifted slot.
        if ("Azan".equalsIgnoreCase(behaviour)) {
            String message = String.format("تم %s الأذان لصلاة %s," +
                            "\n لتعديل خيارات متقدمة استعمل قائمة الخيارات"
                    , (azan0||azan2||azan3||azan4||azan5) ? "إبطال" : "تفعيل"
                    , iPrayTime.getTimeNames().get(timeIndex));
            // The application context is used so the toast does not depend on the receiver's
            // short-lived context.
            Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
        if ("Silent".equalsIgnoreCase(behaviour)) {
            String message = String.format("تم %s إنتقال الجهاز للوضع الصامت في صلاة %s," +
                            "\n لتعديل خيارات متقدمة استعمل قائمة الخيارات"
                    ,(silent0||silent2||silent3||silent4||silent5) ? "إبطال" : "تفعيل"
                    , iPrayTime.getTimeNames().get(timeIndex));
            Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
        // The redraw reads the values just committed, so the button icons match the new state.
        updateAppWidget(context);
    }

    /**
     * Sends the same views to all instances of this provider at once, not to a single widget id.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, PrayTimeWidgetFlixableProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    /**
     * Every button shares request code 0. The PendingIntents stay separate only because each has a
     * different action, which is part of the intent match the system uses. Two buttons given the
     * same action would share one intent.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, PrayTimeWidgetFlixableProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the "on" drawable when the flag is true and the "off" drawable otherwise.
     */
    private static void changeAzanImage(RemoteViews widgetView, int widgetAzanButtonId, boolean azanStatus) {
        int drawableResource=R.drawable.icn_azna_off; //Off
        if(azanStatus){
            drawableResource=R.drawable.icn_azna_on; //On
         }
        widgetView.setImageViewResource(widgetAzanButtonId,drawableResource);
   }

    /**
     * Same on/off choice as changeAzanImage, using the silent-mode drawables.
     */
    private static void changeSilentImage(RemoteViews widgetView, int widgetSilentButtonId, boolean silentStatus) {
        int drawableResource=R.drawable.silent_off; //Off
        if(silentStatus){
             drawableResource=R.drawable.silent_on; //On
        }
        widgetView.setImageViewResource(widgetSilentButtonId,drawableResource);

   }

    /**
     * Rebuilds the full widget from scratch on each call. It sets the time format, title,
     * highlighted row, time texts, sizes, toggle icons and click intents, then pushes the result.
     * Preferences are the single source of state, so the widget can be redrawn at any time without
     * a prior broadcast.
     */
    public static void updateAppWidget(Context context) {
        String prayTimeBase;
        boolean silent0;
        boolean silent2;
        boolean silent3;
        boolean silent4;
        boolean silent5;
        boolean azan0;
        boolean azan2;
        boolean azan3;
        boolean azan4;
        boolean azan5;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "24" when the user never chose a format.
        prayTimeBase = prefs.getString("time_format_24_or_12", "24");
        iPrayTime = PrayTimeFactory.getPrayTime(context);
        // "24" uses the 24-hour format and "12" the 12-hour format. Any other stored value falls
        // to the 12-hour format without seconds.
        if ("24".equals(prayTimeBase)) {
            iPrayTime.setTimeFormat(iPrayTime.getTime24());
        } else if ("12".equals(prayTimeBase)) {
            iPrayTime.setTimeFormat(iPrayTime.getTime12());
        } else {
            iPrayTime.setTimeFormat(iPrayTime.getTime12NS()); // No Seconds format
        }
        int currectIndex = iPrayTime.getCurrectPrayIndex();
        // The stored value is a string parsed as an int, so a non-numeric value throws
        // NumberFormatException here.
        int hjriDateAdjust = Integer.parseInt(prefs.getString("hijry_date_adjust", context.getString(R.string.hijry_date_adjust_default_val)));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // after midnight no prayer row is highlighted
        if(currectIndex == PrayTime.ISHA && hour < 6){
            // For example, if the current index is Isha at 02:00, hour 2 is below 6 and the index
            // becomes MID_NIGHT. At 23:00 it stays Isha.
            currectIndex = PrayTime.MID_NIGHT;
        }
        // This always inflates the 4x3 layout, whatever size onAppWidgetOptionsChanged chose for
        // an instance.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_4_3);
        Constants.getFont(context);
        String date = AzkarStrings.getLongWidgetTitle(iPrayTime, hjriDateAdjust);
        widgetView.setTextViewText(R.id.titleDateTime, date);
        // All highlights are hidden first so that at most one is shown below. The name labels are
        // hidden too, and nothing in this method shows them again.
        widgetView.setViewVisibility(R.id.hover0, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.hover1, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.hover2, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.hover3, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.hover4, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.hover5, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.fajr_name, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.sunrize_name, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.duhur_name, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.asr_name, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.maghrib_name, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.isha_name, View.INVISIBLE);
        // setting hover for the current time
        if (currectIndex == 0) {
            widgetView.setViewVisibility(R.id.hover0, View.VISIBLE);
        }

        if (currectIndex == 1) {
            widgetView.setViewVisibility(R.id.hover1, View.VISIBLE);
        }
        if (currectIndex == 2) {
            widgetView.setViewVisibility(R.id.hover2, View.VISIBLE);
        }
        if (currectIndex == 3) {
            widgetView.setViewVisibility(R.id.hover3, View.VISIBLE);
        }
        if (currectIndex == 5) {
            widgetView.setViewVisibility(R.id.hover4, View.VISIBLE);
        }
        if (currectIndex == 6) {
            widgetView.setViewVisibility(R.id.hover5, View.VISIBLE);
        }
        // Slot 4 of the time list is never displayed, so the six rows use slots 0–3, 5 and 6.
        widgetView.setTextViewText(R.id.fajr, iPrayTime.getPrayerTimes().get(0));
        widgetView.setTextViewText(R.id.sunrize, iPrayTime.getPrayerTimes().get(1));
        widgetView.setTextViewText(R.id.duhur, iPrayTime.getPrayerTimes().get(2));
        widgetView.setTextViewText(R.id.asr, iPrayTime.getPrayerTimes().get(3));
        widgetView.setTextViewText(R.id.maghrib, iPrayTime.getPrayerTimes().get(5));
        widgetView.setTextViewText(R.id.isha, iPrayTime.getPrayerTimes().get(6));
        float fontSize;
        // Only the "12" option gets the smaller 11sp size; "24" and the no-seconds option get
        // 13sp.
        if ("12".equalsIgnoreCase(prayTimeBase)) {
            fontSize = 11f;
        } else {
            fontSize = 13f;
        }
        // The title is 15sp, and every size is multiplied by the same widget font factor.
        widgetView.setTextViewTextSize(R.id.titleDateTime, TypedValue.COMPLEX_UNIT_SP, 15f * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.fajr_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.sunrize_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.duhur_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.asr_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.maghrib_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.isha_name, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));

        widgetView.setTextViewTextSize(R.id.fajr, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.sunrize, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.duhur, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.asr, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.maghrib, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        widgetView.setTextViewTextSize(R.id.isha, TypedValue.COMPLEX_UNIT_SP, fontSize * Constants.getFontFactorWidget(context));
        Log.d("Azkar Widget", "provider PrayTimeWidget4X3Provider.updateAppWidget setting values = "
                + iPrayTime.getPrayerTimes().get(0) + " "
                + iPrayTime.getPrayerTimes().get(1) + " "
                + iPrayTime.getPrayerTimes().get(2) + " "
                + iPrayTime.getPrayerTimes().get(3) + " "
                + iPrayTime.getPrayerTimes().get(5) + " "
                + iPrayTime.getPrayerTimes().get(6) + " "
        );
        // showing actual silent mood

        silent0 = prefs.getBoolean("silent_mode_0", false);
        // Buttons 4 and 5 read the keys for slots 5 and 6, the same keys onReceive toggles.
        silent2 = prefs.getBoolean("silent_mode_2", false);
        silent3 = prefs.getBoolean("silent_mode_3", false);
        silent4 = prefs.getBoolean("silent_mode_5", false);
        silent5 = prefs.getBoolean("silent_mode_6", false);

        changeSilentImage(widgetView,R.id.widget_silent_0,silent0);
        changeSilentImage(widgetView,R.id.widget_silent_2,silent2);
        changeSilentImage(widgetView,R.id.widget_silent_3,silent3);
        changeSilentImage(widgetView,R.id.widget_silent_4,silent4);
        changeSilentImage(widgetView,R.id.widget_silent_5,silent5);

        // showing actual adan mood
        azan0 = prefs.getBoolean("fajr_azan_status", false);
        azan2 = prefs.getBoolean("duhr_azan_status", false);
        azan3 = prefs.getBoolean("asr_azan_status", false);
        azan4 = prefs.getBoolean("mghreb_azan_status", false);
        azan5 = prefs.getBoolean("isha_azan_status", false);
       
        // Each icon is set from the stored flag, so it shows the state after any toggle made in
        // onReceive.
        changeAzanImage(widgetView,R.id.widget_azan_0,azan0);
        changeAzanImage(widgetView,R.id.widget_azan_2,azan2);
        changeAzanImage(widgetView,R.id.widget_azan_3,azan3);
        changeAzanImage(widgetView,R.id.widget_azan_4,azan4);
        changeAzanImage(widgetView,R.id.widget_azan_5,azan5);


        // Register an onClickListener
        widgetView.setOnClickPendingIntent(R.id.widget_azan_0, getPendingSelfIntent(context, Azan0OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_azan_2, getPendingSelfIntent(context, Azan2OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_azan_3, getPendingSelfIntent(context, Azan3OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_azan_4, getPendingSelfIntent(context, Azan4OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_azan_5, getPendingSelfIntent(context, Azan5OnClick));

        widgetView.setOnClickPendingIntent(R.id.widget_silent_0, getPendingSelfIntent(context, Silent0OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_silent_2, getPendingSelfIntent(context, Silent2OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_silent_3, getPendingSelfIntent(context, Silent3OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_silent_4, getPendingSelfIntent(context, Silent4OnClick));
        widgetView.setOnClickPendingIntent(R.id.widget_silent_5, getPendingSelfIntent(context, Silent5OnClick));

        // Tapping the widget's main area, outside the buttons, opens the prayer times screen.
        Intent configIntent = new Intent(context, PrayTimesActivity.class);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(R.id.main_layout, configPendingIntent);

        // The views are only delivered after every setting above is applied to them.
        pushWidgetUpdate(context, widgetView);
    }

    /**
     * No setup is needed when the first instance is added.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * No cleanup is done when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
    }

}
