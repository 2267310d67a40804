/*
 * Shows a home-screen widget with the title of a reminder picked at random for the current prayer
 * period, weekday and Hijri date. onUpdate calls updateAppWidget for each widget id.
 * updateAppWidget reads the Hijri date adjustment from the default SharedPreferences, asks the
 * prayer-time helper for the current prayer index and queries Database for a matching reminder. It
 * then pushes only the reminder title into the widget's RemoteViews. onAppWidgetOptionsChanged
 * responds to resizes with a partial update, and the two static helpers render a string into a
 * Bitmap.
 */
package com.elnetia.azkar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.widget.RemoteViews;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.Reminder;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;

import java.util.Calendar;

public class AzkarHedayaWidget extends AppWidgetProvider {

	/**
	 * Draws the text in white at size 18 with the font from Constants.getFont. The bitmap is a
	 * fixed 160x84 ARGB_4444 one, and the text is centred horizontally on x=80 with its baseline
	 * at y=60.
	 */
	static public Bitmap buildUpdate(Context context, String text) { 
	     Bitmap myBitmap = Bitmap.createBitmap(160, 84, Bitmap.Config.ARGB_4444);
	     Canvas myCanvas = new Canvas(myBitmap);
	     Paint paint = new Paint();
	     Typeface clock = Constants.getFont(context);
	     paint.setAntiAlias(true);
	     paint.setSubpixelText(true);
	     paint.setTypeface(clock);
	     paint.setStyle(Paint.Style.FILL);
	     paint.setColor(Color.WHITE);
	     paint.setTextSize(18);
	     paint.setTextAlign(Paint.Align.CENTER);
	     myCanvas.drawText(text, 80, 60, paint);
	     return myBitmap;
	}
	
	static public Bitmap createTextBitmap(String text, Typeface tf, float size, int color) {
	    // Draw the text into a bitmap sized to fit it
	    TextPaint textPaint1 = new TextPaint();
	    textPaint1.setTypeface(tf);
	    textPaint1.setTextSize(size);
	    textPaint1.setAntiAlias(true);
	    textPaint1.setSubpixelText(true);
	    textPaint1.setColor(color);
	    textPaint1.setTextAlign(Paint.Align.LEFT);

	    // Width is the measured text width truncated to int and height is the font size, so a size
	    // of 24 gives a bitmap 24 pixels tall. Text is drawn with its baseline on the bottom edge.
	    // An empty string measures 0 wide, and Bitmap.createBitmap throws IllegalArgumentException
	    // for a zero width.
	    Bitmap image = Bitmap.createBitmap((int) textPaint1.measureText(text), (int) size, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(image);
	    canvas.drawText(text, 0, image.getHeight(), textPaint1);
	    return image;
	}
	
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		IPrayTime pr = PrayTimeFactory.getPrayTime(context);
		int cPryId = pr.getCurrectPrayIndex();
		
		// The preference is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException. The result is the number of days passed to kuwaiticalendar to
		// shift the computed Hijri date.
		int adjust  = Integer.parseInt(settings.getString("hijry_date_adjust", context.getString(R.string.hijry_date_adjust_default_val)));
		double[] myHigriDate = DateHigri.kuwaiticalendar(adjust);
		
		Calendar cal = Calendar.getInstance();				
	
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentDay = cal.get(Calendar.DAY_OF_WEEK);
		
		
		// Elements 5 and 6 of the returned array are read as the Hijri day of month and month.
		int currentMonthDay = (int)myHigriDate[DateHigri.FIELD_HIJRY_DAY_OF_MONTH];
		int currentMonth = (int)myHigriDate[DateHigri.FIELD_HIJRY_MONTH_NUM];
		
		
		// Isha after midnight counts as its own period
		if(cPryId == PrayTime.ISHA && currentHour < 6)
			cPryId = PrayTime.MID_NIGHT;
		
		// currentDay is a Calendar.DAY_OF_WEEK value, running from 1 for Sunday to 7 for Saturday.
		// Database turns the four criteria into an index, and getRemindersByIndex then loads that
		// reminder.
		int index = Database.getRandomReminderIndex(cPryId, currentDay, currentMonthDay, currentMonth);
		Reminder reminder = Database.getRemindersByIndex(index);
		
		reminder.toString().replaceAll("\n\n", "\n");
		
		CharSequence title = reminder.getTitle();
		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.azkar_hedaya_widget);
		// Only the title reaches the widget; the rest of the Reminder is not shown.
		views.setTextViewText(R.id.textContent, title.toString());
		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

		
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);

		// Both sizes come from the options bundle in dp. Widths above 294 and heights above 92
		// select different branches, but every branch inflates azkar_hedaya_widget.
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        RemoteViews views = null;
        if (minWidth > 294) {
            if (minHeight > 92)
            	views = new RemoteViews(context.getPackageName(), R.layout.azkar_hedaya_widget);
            else
            	views = new RemoteViews(context.getPackageName(), R.layout.azkar_hedaya_widget);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.azkar_hedaya_widget);
        }
        
        // A partial update keeps the reminder text that the last full update set.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Each id gets a full update that draws its own random reminder, so several widgets can
		// show different text. The loop index is logged after each update.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			AzkarHedayaWidget.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
			Log.d("Azkar Widget", "onUpdate [" + i + "]");

		}
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}

}
