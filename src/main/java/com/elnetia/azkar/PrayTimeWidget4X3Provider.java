/*
 * Draws a home-screen widget with the day's prayer times, a date title, a highlight on the current
 * prayer, and silent-mode and azan toggle icons for five prayers. updateAppWidget reads the
 * default SharedPreferences and a prayer-time object from PrayTimeFactory, then fills a
 * RemoteViews layout. It also attaches click broadcasts that come back to this provider, and
 * pushes the views to every placed instance. onReceive turns a click action into a prayer index,
 * flips the matching preference, shows an Arabic toast and redraws. The static iPrayTime field is
 * shared by both paths and is replaced on each call.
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

/**
 * Implementation of App Widget functionality.
 */
public class PrayTimeWidget4X3Provider extends AppWidgetProvider {

	/**
	 * Set again from PrayTimeFactory at the start of updateAppWidget and of onReceive, so it never
	 * carries a setting from one broadcast to the next.
	 */
	private static IPrayTime iPrayTime;
	/**
	 * Click action names: each is set on one icon's PendingIntent and matched in onReceive. The
	 * digit is the widget slot, not the prayer index, and onReceive converts one to the other.
	 */
	private static String Silent0OnClick = "Silent0OnClick";
	private static String Silent1OnClick = "Silent1OnClick";
	private static String Silent2OnClick = "Silent2OnClick";
	private static String Silent3OnClick = "Silent3OnClick";
	private static String Silent4OnClick = "Silent4OnClick";
	private static String Silent5OnClick = "Silent5OnClick";
	private static String Azan0OnClick = "Azan0OnClick";
	private static String Azan1OnClick = "Azan1OnClick";
	private static String Azan2OnClick = "Azan2OnClick";
	private static String Azan3OnClick = "Azan3OnClick";
	private static String Azan4OnClick = "Azan4OnClick";
	private static String Azan5OnClick = "Azan5OnClick";
	
	public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE" ; 
	
	/**
	 * Shows the "on" drawable when status is true and the "off" drawable otherwise;
	 * changeAzanImage below follows the same rule with the azan drawables.
	 */
	private static void changeSilentImage(RemoteViews remoteViews , int id, boolean status) {
		if(status) remoteViews.setImageViewResource(id, R.drawable.silent_on);
		else remoteViews.setImageViewResource(id, R.drawable.silent_off);
		
	}
	private static void changeAzanImage(RemoteViews remoteViews , int id, boolean status) {
		if(status) remoteViews.setImageViewResource(id, R.drawable.icn_azna_on);
		else remoteViews.setImageViewResource(id, R.drawable.icn_azna_off);
		
	}
	
	/**
	 * Every intent uses request code 0, but the actions differ, so the intents are not equal under
	 * Intent.filterEquals. Each icon therefore gets its own PendingIntent instead of replacing
	 * another icon's.
	 */
	protected static PendingIntent getPendingSelfIntent(Context context,
			String action) {
		Intent intent = new Intent(context, PrayTimeWidget4X3Provider.class);
		intent.setAction(action);

		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The ComponentName form of updateAppWidget applies the same views to every instance of this
	 * provider, so one call redraws all placed widgets.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context,
				PrayTimeWidget4X3Provider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The ids are not passed on, and each iteration redraws all instances. Three placed
		// widgets therefore cause three identical full updates.
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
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

	/**
	 * Builds the whole widget from current preferences and prayer times, then pushes it. onReceive
	 * calls it after each toggle so the icons show the new preference values.
	 */
	public static void updateAppWidget(Context context) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Hour of day in the device's default time zone, used only by the after-midnight check
		// below.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Defaults to "24". Any stored value other than "24" or "12" selects the getTime12NS
		// format.
		String time_format = prefs.getString(
				"time_format_24_or_12",
				"24");
		String hijry_date_adjust = prefs.getString(
				"hijry_date_adjust", context.getString(R.string.hijry_date_adjust_default_val));

		iPrayTime = PrayTimeFactory.getPrayTime(context);

		if ("24".equals(time_format)) {
			iPrayTime.setTimeFormat(iPrayTime.getTime24());
		} else if ("12".equals(time_format)) {
			iPrayTime.setTimeFormat(iPrayTime.getTime12());
		} else {
			iPrayTime.setTimeFormat(iPrayTime.getTime12NS());
		}

		int correctIndex = iPrayTime.getCurrectPrayIndex();
        // The stored adjustment must parse as an integer, or this throws NumberFormatException
        // before anything is drawn. It shifts the date shown in the title.
        int dayAdjustVal = Integer.parseInt(hijry_date_adjust);

		// After midnight and before 6 AM Isha is not highlighted
		if(correctIndex == PrayTime.ISHA && hour < 6)
		{
			// MID_NIGHT (7) matches none of the hover checks below, so no row is highlighted between
			// midnight and 06:00 local device time.
			correctIndex = PrayTime.MID_NIGHT;
		}

        // Construct the RemoteViews object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.pray_time_widget_4_3);

        CharSequence currentDay = AzkarStrings.getLongWidgetTitle(iPrayTime, dayAdjustVal) ;

		remoteViews.setTextViewText(R.id.titleDateTime,
				currentDay);
		// All six highlights are hidden first, so at most one of the checks below makes a row
		// visible.
		remoteViews.setViewVisibility(R.id.hover0, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.hover1, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.hover2, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.hover3, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.hover4, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.hover5, View.INVISIBLE);

		// Prayer index to highlight row: 0–3 map to hover0–hover3, 5 to hover4 and 6 to hover5.
		// Index 4 and MID_NIGHT light no row.
		if (correctIndex == 0) {
			remoteViews.setViewVisibility(R.id.hover0, View.VISIBLE);
		}
		if (correctIndex == 1) {
			remoteViews.setViewVisibility(R.id.hover1, View.VISIBLE);
		}
		if (correctIndex == 2) {
			remoteViews.setViewVisibility(R.id.hover2, View.VISIBLE);
		}
		if (correctIndex == 3) {
			remoteViews.setViewVisibility(R.id.hover3, View.VISIBLE);
		}
		if (correctIndex == 5) {
			remoteViews.setViewVisibility(R.id.hover4, View.VISIBLE);
		}
		if (correctIndex == 6) {
			remoteViews.setViewVisibility(R.id.hover5, View.VISIBLE);
		}

		// Six text rows take list indices 0, 1, 2, 3, 5 and 6. Index 4 is never displayed, which
		// is why slots after 3 are shifted by one everywhere in this class.
		remoteViews.setTextViewText(R.id.fajr,
				iPrayTime.getPrayerTimes().get(0));
		remoteViews.setTextViewText(R.id.sunrize,
				iPrayTime.getPrayerTimes().get(1));
		remoteViews.setTextViewText(R.id.duhur,
				iPrayTime.getPrayerTimes().get(2));
		remoteViews.setTextViewText(R.id.asr, iPrayTime.getPrayerTimes().get(3));
		remoteViews.setTextViewText(R.id.maghrib,
				iPrayTime.getPrayerTimes().get(5));
		remoteViews.setTextViewText(R.id.isha,
				iPrayTime.getPrayerTimes().get(6));
		// Times use 13sp, or 11sp only for the "12" format, scaled by the widget font factor. With
		// a factor of 1.2 the sizes are 15.6sp and 13.2sp, and the title is 18sp.
		float peraytime_factor = 13f;
		if ("12".equalsIgnoreCase(time_format)) {
			peraytime_factor = 11f;
		}
		remoteViews.setTextViewTextSize(R.id.titleDateTime,
				TypedValue.COMPLEX_UNIT_SP,
				15f * Constants.getFontFactorWidget(context));

		remoteViews.setTextViewTextSize(R.id.fajr, TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		remoteViews.setTextViewTextSize(R.id.sunrize,
				TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		remoteViews.setTextViewTextSize(R.id.duhur,
				TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		remoteViews.setTextViewTextSize(R.id.asr,
				TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		remoteViews.setTextViewTextSize(R.id.maghrib,
				TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		remoteViews.setTextViewTextSize(R.id.isha,
				TypedValue.COMPLEX_UNIT_SP,
				peraytime_factor * Constants.getFontFactorWidget(context));
		Log.d("Azkar Widget", "provider PrayTimeWidget4X3Provider.updateAppWidget setting values = " + 	
		iPrayTime.getPrayerTimes().get(0) + " "+
		iPrayTime.getPrayerTimes().get(1) + " "+
		iPrayTime.getPrayerTimes().get(2) + " "+
		iPrayTime.getPrayerTimes().get(3) + " "+
		iPrayTime.getPrayerTimes().get(5) + " "+
		iPrayTime.getPrayerTimes().get(6) + " "
		);

		// SILENT STATUS
		boolean silentFagrStatus = prefs.getBoolean("silent_mode_0", false);
		// Silent keys use the prayer index, not the slot: slot 3 reads silent_mode_3 and slot 4
		// reads silent_mode_5. A missing key counts as off.
		boolean silentDuhrStatus = prefs.getBoolean("silent_mode_2", false);
		boolean silentMghrbStatus = prefs.getBoolean("silent_mode_5", false);
		boolean silentIshaStatus  = prefs.getBoolean("silent_mode_6", false);
		
		changeSilentImage(remoteViews, R.id.widget_silent_0, silentFagrStatus);
		changeSilentImage(remoteViews, R.id.widget_silent_2, silentDuhrStatus);
		changeSilentImage(remoteViews, R.id.widget_silent_3, prefs.getBoolean("silent_mode_3", false));
		changeSilentImage(remoteViews, R.id.widget_silent_4, silentMghrbStatus);
		changeSilentImage(remoteViews, R.id.widget_silent_5, silentIshaStatus);
		
		// AZAN STATUS
		boolean azanFagrStatus = prefs.getBoolean("fajr_azan_status", false);
		boolean azanDuhrStatus = prefs.getBoolean("duhr_azan_status", false);
		boolean azanAsrStatus = prefs.getBoolean("asr_azan_status", false);
		boolean azanMghrbStatus = prefs.getBoolean("mghreb_azan_status", false);
		boolean azanIshaStatus = prefs.getBoolean("isha_azan_status", false);
		
		// Azan state uses one named key per prayer rather than an index-based key. These must
		// match the keys toggled in onReceive, or a tap would not change its icon.
		changeAzanImage(remoteViews, R.id.widget_azan_0, azanFagrStatus);
		changeAzanImage(remoteViews, R.id.widget_azan_2, azanDuhrStatus);
		changeAzanImage(remoteViews, R.id.widget_azan_3, azanAsrStatus);
		changeAzanImage(remoteViews, R.id.widget_azan_4, azanMghrbStatus);
		changeAzanImage(remoteViews, R.id.widget_azan_5, azanIshaStatus);

		// Each icon broadcasts its own action back to this provider. onReceive turns that action
		// into a preference toggle and a redraw.
		remoteViews.setOnClickPendingIntent(R.id.widget_azan_0,
				getPendingSelfIntent(context, Azan0OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_azan_2,
				getPendingSelfIntent(context, Azan2OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_azan_3,
				getPendingSelfIntent(context, Azan3OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_azan_4,
				getPendingSelfIntent(context, Azan4OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_azan_5,
				getPendingSelfIntent(context, Azan5OnClick));

		remoteViews.setOnClickPendingIntent(R.id.widget_silent_0,
				getPendingSelfIntent(context, Silent0OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_silent_2,
				getPendingSelfIntent(context, Silent2OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_silent_3,
				getPendingSelfIntent(context, Silent3OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_silent_4,
				getPendingSelfIntent(context, Silent4OnClick));
		remoteViews.setOnClickPendingIntent(R.id.widget_silent_5,
				getPendingSelfIntent(context, Silent5OnClick));

		// A tap anywhere else on the widget opens PrayTimesActivity.
		Intent intentIndex = new Intent(context, PrayTimesActivity.class);
		PendingIntent piIndex = PendingIntent.getActivity(context, 0,
				intentIndex, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.main_layout, piIndex);

		pushWidgetUpdate(context, remoteViews);
	}

	/**
	 * Handles every broadcast sent to this provider. It parses the slot from the action, toggles
	 * the matching preference, shows a confirmation toast, and always ends with a full redraw.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		int time = -1;
		String prayerType = null;
		String azanMessage = "تم %s الأذان لصلاة %s";
		boolean isCurrectEnable = false;
		String enableTextSilent = "تمكين";
		String enableTextAzan = "تمكين";
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		iPrayTime = PrayTimeFactory.getPrayTime(context);
	
		String intentAction = intent.getAction();
		if (intentAction != null) {
		
			// Generic parse of any "Silent…" action: the digit between the prefix and "OnClick"
			// becomes the slot. It throws NumberFormatException if no integer is left. The same
			// block records a silent_mode_status flag before any toggle happens.
			if (intent.getAction().startsWith("Silent")) {
				time = Integer.parseInt(intent.getAction()
						.replaceAll("Silent", "").replaceAll("OnClick", ""));
				// Widget slot 4 and above skip index 4 of the prayer times
				if (time > 4)
					time = time + 1;
				prefs.edit().putBoolean("silent_mode_status", true)
						.apply();				
				prayerType = "Silent";
			}
			// Same parse and slot shift for "Azan…" actions; this block records the azan_status
			// flag.
			if (intent.getAction().startsWith("Azan")) {
				time = Integer.parseInt(intent.getAction().replaceAll("Azan", "")
						.replaceAll("OnClick", ""));
				if (time > 4)
					time = time + 1;
				prefs.edit().putBoolean("azan_status", true)
						.apply();				
				prayerType = "Azan";
			}
		}

		// Each known silent action reads the old value, writes its inverse, and keeps the old
		// value in isCurrectEnable for the toast. For example, Silent4OnClick with silent_mode_5
		// false stores true and leaves isCurrectEnable false.
		if (Silent0OnClick.equals(intent.getAction())) {
			time = 0;
			isCurrectEnable = prefs.getBoolean("silent_mode_"+time, false);
			prefs.edit().putBoolean("silent_mode_"+time,!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextSilent = "إبطال";
			}
			prayerType = "Silent";
		} else if (Silent2OnClick.equals(intent.getAction())) {
			time = 2;
			isCurrectEnable = prefs.getBoolean("silent_mode_"+time, false);
			prefs.edit().putBoolean("silent_mode_"+time,!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextSilent = "إبطال";
			}
	
			prayerType = "Silent";
		} else if (Silent3OnClick.equals(intent.getAction())) {
			time = 3;
			isCurrectEnable = prefs.getBoolean("silent_mode_"+time, false);
			prefs.edit().putBoolean("silent_mode_"+time,!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextSilent = "إبطال";
			}	
			prayerType = "Silent";
		} else if (Silent4OnClick.equals(intent.getAction())) {
			time = 5;
			isCurrectEnable = prefs.getBoolean("silent_mode_"+time, false);
			prefs.edit().putBoolean("silent_mode_"+time,!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextSilent = "إبطال";
			}
	
			prayerType = "Silent";
		} else if (Silent5OnClick.equals(intent.getAction())) {
			time = 6;
			isCurrectEnable = prefs.getBoolean("silent_mode_"+time, false);
			prefs.edit().putBoolean("silent_mode_"+time,!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextSilent = "إبطال";
			}
			prayerType = "Silent";
		}
		
		// Azan toggles work the same way on the per-prayer keys. The time values here repeat the
		// slot-to-index mapping of the generic parse.
		if (Azan0OnClick.equals(intent.getAction())) {
			time = 0;
			isCurrectEnable = prefs.getBoolean("fajr_azan_status", false);
			prefs.edit().putBoolean("fajr_azan_status",!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextAzan = "إبطال";
			}
			prayerType = "Azan";
		} else if (Azan2OnClick.equals(intent.getAction())) {
			time = 2;
			isCurrectEnable = prefs.getBoolean("duhr_azan_status", false);
			prefs.edit().putBoolean("duhr_azan_status",!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextAzan = "إبطال";
			}
			prayerType = "Azan";
		} else if (Azan3OnClick.equals(intent.getAction())) {
			time = 3;
			isCurrectEnable = prefs.getBoolean("asr_azan_status", false);
			prefs.edit().putBoolean("asr_azan_status",!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextAzan = "إبطال";
			}
			prayerType = "Azan";
		} else if (Azan4OnClick.equals(intent.getAction())) {
			time = 5;
			isCurrectEnable = prefs.getBoolean("mghreb_azan_status", false);
			prefs.edit().putBoolean("mghreb_azan_status",!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextAzan = "إبطال";
			}	
			prayerType = "Azan";
		} else if (Azan5OnClick.equals(intent.getAction())) {
			time = 6;
			isCurrectEnable = prefs.getBoolean("isha_azan_status", false);
			prefs.edit().putBoolean("isha_azan_status",!isCurrectEnable).commit();
			if (isCurrectEnable) {
				enableTextAzan = "إبطال";
			}
			prayerType = "Azan";
		}

		// The first %s takes one word when the setting was on before the tap and another when it
		// was off. The second %s takes the prayer name at getTimeNames().get(time). For
		// Azan4OnClick, time is 5, so the name at index 5 is used.
		if ("Azan"
				.equalsIgnoreCase(prayerType)) {
			azanMessage = String.format(azanMessage,
					isCurrectEnable ? enableTextAzan : "تفعيل",
					iPrayTime.getTimeNames().get(time));
			azanMessage += ",\n لتعديل خيارات متقدمة استعمل قائمة الخيارات";
			Toast toast = Toast.makeText(context.getApplicationContext(), azanMessage, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}
		
		String silentToastMessage = "تم %s إنتقال الجهاز للوضع الصامت في صلاة %s";
		
		// Built the same way as the azan toast, but uses the silent-mode template and
		// enableTextSilent.
		if ("Silent"
				.equalsIgnoreCase(prayerType)) {
			String silentMessage = String.format(
					silentToastMessage,
					isCurrectEnable ? enableTextSilent : "تفعيل",
					iPrayTime.getTimeNames().get(time));
			silentMessage += ",\n لتعديل خيارات متقدمة استعمل قائمة الخيارات";
			Toast toast = Toast.makeText(context.getApplicationContext(),
					silentMessage, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}
		// Runs for every action, including ones that toggled nothing, so the icons always show the
		// stored preference values.
		updateAppWidget(context);

	}

}
