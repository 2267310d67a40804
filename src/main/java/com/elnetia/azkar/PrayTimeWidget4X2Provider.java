/*
 * Builds the 4x2 home-screen widget, a wider variant showing six prayer times, per-row name labels
 * and a longer title, with the current prayer highlighted. updateAppWidget reads the time-format
 * and Hijri-adjust preferences and configures a prayer-time object from PrayTimeFactory. It then
 * fills a RemoteViews with the title, texts, font sizes and a tap action, and passes it to
 * pushWidgetUpdate. onUpdate calls it, and any code holding a Context can call it as well.
 */
package com.elnetia.azkar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.utils.AzkarStrings;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class PrayTimeWidget4X2Provider extends AppWidgetProvider {

    public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE";

    /**
     * Replaced on every updateAppWidget call. It must be assigned and given its time format before
     * the long title is built, because the title reads from it.
     */
    private static IPrayTime iPrayTime;
    private static float density;
    private static int widgetWidth;
    private static int widgetHeight;

    /**
     * Targets the provider's ComponentName, so a single call refreshes every instance of this
     * widget with the same views.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, PrayTimeWidget4X2Provider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    public static void updateAppWidget(Context context) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Exactly "24" or "12" picks those formats; any other stored value, including an
        // unexpected one, selects the 12NS format.
        String timeFormat = prefs.getString("time_format_24_or_12", "24");

        iPrayTime = PrayTimeFactory.getPrayTime(context);
        if ("24".equals(timeFormat)) {
            iPrayTime.setTimeFormat(iPrayTime.getTime24());
        } else if ("12".equals(timeFormat)) {
            iPrayTime.setTimeFormat(iPrayTime.getTime12());
        } else {
            iPrayTime.setTimeFormat(iPrayTime.getTime12NS());
        }

        int currectPray = iPrayTime.getCurrectPrayIndex();
        // A non-numeric stored adjustment makes parseInt throw, stopping the update before any
        // view is pushed.
        int hijriAdjust = Integer.parseInt(prefs.getString("hijry_date_adjust", context.getString(R.string.hijry_date_adjust_default_val)));

        Calendar cal = Calendar.getInstance();
        int currentHours = cal.get(cal.HOUR_OF_DAY);
        // Before 06:00 an Isha index is replaced by the midnight index. At 01:15 with Isha
        // current, currectPray becomes PrayTime.MID_NIGHT, and no overlay shows unless that
        // constant equals one of the indices tested below.
        if (currectPray == PrayTime.ISHA && currentHours < 6) {
            currectPray = PrayTime.MID_NIGHT;
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_4_2);

        // Unlike the 2x3 widget, the title also draws on the configured prayer-time object, so the
        // format set above can affect it.
        String widgetTitle = AzkarStrings.getLongWidgetTitle(iPrayTime, hijriAdjust);

        views.setTextViewText(R.id.titleDateTime, widgetTitle);
        // Reset all six overlays so the highlight from an earlier update never lingers on a
        // different row.
        views.setViewVisibility(R.id.hover0, View.INVISIBLE);
        views.setViewVisibility(R.id.hover1, View.INVISIBLE);
        views.setViewVisibility(R.id.hover2, View.INVISIBLE);
        views.setViewVisibility(R.id.hover3, View.INVISIBLE);
        views.setViewVisibility(R.id.hover4, View.INVISIBLE);
        views.setViewVisibility(R.id.hover5, View.INVISIBLE);

        // The name labels are always INVISIBLE here. Unlike GONE, that keeps their space in the
        // layout, so the time rows do not shift.
        views.setViewVisibility(R.id.fajr_name, View.INVISIBLE);
        views.setViewVisibility(R.id.sunrize_name, View.INVISIBLE);
        views.setViewVisibility(R.id.duhur_name, View.INVISIBLE);
        views.setViewVisibility(R.id.asr_name, View.INVISIBLE);
        views.setViewVisibility(R.id.maghrib_name, View.INVISIBLE);
        views.setViewVisibility(R.id.isha_name, View.INVISIBLE);

        if (currectPray == 0) {
            views.setViewVisibility(R.id.hover0, View.VISIBLE);
        }

        if (currectPray == 1) {
            views.setViewVisibility(R.id.hover1, View.VISIBLE);
        }

        if (currectPray == 2) {
            views.setViewVisibility(R.id.hover2, View.VISIBLE);
        }

        if (currectPray == 3) {
            views.setViewVisibility(R.id.hover3, View.VISIBLE);
        }

        // Prayer-list index 4 has no row; indices 5 and 6 drive overlays hover4 and hover5.
        if (currectPray == 5) {
            views.setViewVisibility(R.id.hover4, View.VISIBLE);
        }

        if (currectPray == 6) {
            views.setViewVisibility(R.id.hover5, View.VISIBLE);
        }


        // The rows take list positions 0–3, 5 and 6, matching the overlay mapping above; position
        // 4 is not displayed.
        views.setTextViewText(R.id.fajr, iPrayTime.getPrayerTimes().get(0));
        views.setTextViewText(R.id.sunrize, iPrayTime.getPrayerTimes().get(1));
        views.setTextViewText(R.id.duhur, iPrayTime.getPrayerTimes().get(2));
        views.setTextViewText(R.id.asr, iPrayTime.getPrayerTimes().get(3));
        views.setTextViewText(R.id.maghrib, iPrayTime.getPrayerTimes().get(5));
        views.setTextViewText(R.id.isha, iPrayTime.getPrayerTimes().get(6));

        // 13 sp base for names and times; only the exact "12" format (case-insensitive) drops it
        // to 11, so 12NS keeps 13. A font factor of 1.2 gives 15.6 sp, or 13.2 sp in 12-hour
        // format.
        float prayFontFactor = 13;
        if ("12".equalsIgnoreCase(timeFormat)) {
            prayFontFactor = 11;
        }

        // The title base is 15 sp here, versus 14 in the 2x3 widget, and it is scaled by the same
        // widget font factor.
        views.setTextViewTextSize(R.id.titleDateTime,
                TypedValue.COMPLEX_UNIT_SP, 15 * Constants.getFontFactorWidget(context));

        // The hidden name labels are sized too, so they match the time rows if they are ever
        // shown.
        views.setTextViewTextSize(R.id.fajr_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.sunrize_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.duhur_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.asr_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.maghrib_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.isha_name,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.fajr,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.sunrize,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.duhur,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.asr,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.maghrib,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));

        views.setTextViewTextSize(R.id.isha,
                TypedValue.COMPLEX_UNIT_SP,
                prayFontFactor * Constants.getFontFactorWidget(context));


        Log.d("Azkar Widget", "provider PrayTimeWidget4X2Provider.updateAppWidget setting values = " +
                iPrayTime.getPrayerTimes().get(0) + " " +
                iPrayTime.getPrayerTimes().get(1) + " " +
                iPrayTime.getPrayerTimes().get(2) + " " +
                iPrayTime.getPrayerTimes().get(3) + " " +
                iPrayTime.getPrayerTimes().get(5) + " " +
                iPrayTime.getPrayerTimes().get(6) + " ");


        Intent mainActivityOpenIntent = new Intent(context, PrayTimesActivity.class);
        // Request code 0 with FLAG_IMMUTABLE, as Android 12+ targets require an explicit
        // mutability flag; a tap on main_layout launches PrayTimesActivity.
        PendingIntent pending = PendingIntent.getActivity(context, 0, mainActivityOpenIntent,
                PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.main_layout, pending);

        // Instruct the widget manager to update the widget
        pushWidgetUpdate(context, views);
    }

    /**
     * Runs once per id in appWidgetIds without using the id. Each pass pushes identical views to
     * every instance through the ComponentName, so an empty array means nothing is updated.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateAppWidget(context);
            Log.i("Azkar Widget", "provider onUpdate [" + i + "]");
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
