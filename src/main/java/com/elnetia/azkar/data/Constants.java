/*
 * Holds app-wide layout numbers, font helpers and unit conversions. The static block sets sizes in
 * pixels of a 1440 by 2560 reference screen; callers multiply them by getWidthFactor or
 * getHeightFactor to fit the real display. Font size comes from the fontSize preference, mapped
 * through getFontScaleByProgress and shrunk on very short screens, while typefaces are loaded from
 * assets. The factors and currentTextSize are static state shared by every caller.
 */
package com.elnetia.azkar.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Constants {
	
	public static final String AZKAR_NOTIFICATION_CHANEL_ID = "100";
	public static final String PRAY_NOTIFICATION_CHANEL_ID = "200";	
	/**
	 * Reference-screen pixel sizes; they are mutable statics, so a change anywhere affects every
	 * later layout.
	 */
	public static int items_padding_top, content_width, content_height, screen_width, screen_height, azkar_icon_width_height, popup_close_screen_margin_top, popup_close_screen_margin_left, left_border_width, border_right_width, bottom_border_height, bottom_actions_bar_height, azkar_icons_margin_bottom_actions_bar, azkar_icons_padding_right, compass_qibla_angle_text_height, compass_width_height, compass_top_margin, misbaha_width, misbaha_height;
	public static int search_box_width, search_box_height, search_box_margin_top, search_box_margin_bottom, main_title_height, sub_title_height, search_item_button_width, search_item_button_height;
	public static int azkar_search_icon_on_title_width_height;
	public static int prayer_item_height, pray_item_time_width, pray_item_time_name_width, pray_item_icon_azan_width, pray_item_icon_silent_width, pray_item_time_name_sapce_width, pray_item_icons_space_width;
	public static int prayer_location_box_width, prayer_location_box_height, prayer_location_title_width, prayer_location_title_gap, prayer_location_margin_top, prayer_location_progress_margin_top, prayer_progress_width, prayer_progress_height;
	public static int saving_time_sw_width, saving_time_sw_height, saving_time_sw_lf_margin;
	public static int main_menu_X_height, main_menu_X_width, menu_splitter_height, main_menu_button_width, main_menu_button_height, main_menu_item_height;
	
	public static int reminder_close_button_height_width;
	static {
		items_padding_top = 43;
		content_width = 1290;
		content_height = 1726;
		border_right_width = 74;
		left_border_width = 76;
		bottom_border_height = 68;
		bottom_actions_bar_height = 229;
		azkar_icons_margin_bottom_actions_bar = 22;
		azkar_icons_padding_right = 24;
		azkar_icon_width_height = 185;
		azkar_search_icon_on_title_width_height = 158;
		popup_close_screen_margin_top = 55;
		popup_close_screen_margin_left = 55; 
		
		compass_qibla_angle_text_height = 184;
		compass_width_height = 1112;
		compass_top_margin = 70;
		misbaha_width = 636;
		misbaha_height = 243;
		
		screen_width = 1440;
		screen_height =  2560;
		
		search_box_height = 178;
		search_box_width = 1104;
		search_box_margin_bottom = 62;
		search_box_margin_top = 68;
		main_title_height = 320;
		sub_title_height = 210;
		search_item_button_height = 188;
		search_item_button_width = 1112;
		
		// Written as a product; equals 210 reference pixels.
		prayer_item_height = 70 * 3;
		pray_item_time_width = 394;
		pray_item_time_name_sapce_width = 115;
		pray_item_time_name_width = 428;
		pray_item_icon_azan_width = 113;
		pray_item_icon_silent_width = 113;
		pray_item_icons_space_width = 10;
		
		prayer_location_box_width = 921;
		prayer_location_box_height = 113;
		prayer_location_title_width = 245;
		prayer_location_title_gap = 84;
		prayer_location_margin_top = 175;
		prayer_location_progress_margin_top = 65;
		prayer_progress_width = 753;
		prayer_progress_height = 67;
		
		saving_time_sw_height = 90 ;
		saving_time_sw_width = 220;
		saving_time_sw_lf_margin = 130;
		
		menu_splitter_height = 6;
		main_menu_button_width = 1110;
		main_menu_button_height = 169;
		main_menu_X_height = 185;
		main_menu_X_width = 185;
		main_menu_item_height = 222;
		
		
		reminder_close_button_height_width = 155;

	}
		
	
	/**
	 * Cached on first use and never reset, so later calls return the first activity's ratio even
	 * if the display size changes.
	 */
	private static Float widthFactor = null, heightFactor = null;
	
	public static final String GOOGLE_ANALYTICS_UA = "UA-XXXXXXXX-X";
	
	public static int dpToPx(Context context, int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5 px and
	    // becomes 5.
	    int px = (int) (dp * (displayMetrics.density) + 0.5f);
	    return px;
	}
	
	public static float dipToPixels(Context context, float dp) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		return px;
	}
	
	public static float convertPixelsToDp(Context context, float px){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Divides by dots per inch over the 160 baseline: at 320 dpi, 100 px is 50 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
	
	public static float getWidthFactor(Activity activity) {
		if(widthFactor == null)
			widthFactor = ((float) getScreenWidthP(activity))/screen_width;
		return widthFactor;
	}
	
	
	public static float getHeightFactor(Activity activity) {
		if(heightFactor == null)
			heightFactor = ((float) getScreenHeightP(activity))/screen_height;
		return heightFactor;
	}
	
	public static int getScreenWidthP(Activity activity) {
    	DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    	return metrics.widthPixels;
	}
	
	public static int getScreenHeightP(Activity activity) {
    	DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    	return metrics.heightPixels;
	}

	
	public static final String DEFAULT_APPLICATION_FONT = "fonts/JannaLT_Regular.ttf";
	
	public static Typeface getFont(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference stores an asset path, defaulting to DEFAULT_APPLICATION_FONT.
		String fontName = sp.getString("applicationFontName", DEFAULT_APPLICATION_FONT);
		return Typeface.createFromAsset(context.getAssets(), fontName);
	}
	
	/**
	 * Loads a new Typeface from the asset on each call; nothing is cached.
	 */
	public static Typeface getQuranFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/UthmanicHafs1 Ver13.otf");
	}
	
	public static Typeface getQuranSuraNameFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/maddina.ttf");
	}
	
	/**
	 * Slider position 0 to 4 read from the fontSize preference; getFontFactor and setDimentions
	 * overwrite it, and its current value is the fallback when the preference is absent.
	 */
	public static int currentTextSize = 3;
	public static int minTextSize = 10;
	
	public static float getFontFactor(Activity activity) {
		float result = 1.0f;
		try {
			// If a null pointer is thrown here it is swallowed and the factor stays 1.0.
			currentTextSize = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getInt("fontSize", currentTextSize);
			result = getFontScaleByProgress(currentTextSize);
			} catch(NullPointerException e) {}
		// Very short screens shrink the result: progress 3 gives 0.9, and at 300 pixels high it
		// becomes 0.9 × 0.75 = 0.675.
		if (getScreenHeightP(activity) <= 240)
			result *= 0.6f;
		else if (getScreenHeightP(activity) <= 320)
			result *= 0.75f;
		return result;
	}

	
	
	private static void setDimentions(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Refreshes currentTextSize from the fontSize preference.
		currentTextSize = PreferenceManager.getDefaultSharedPreferences(activity).getInt("fontSize", currentTextSize);
	}
	
	// Inverts the system font scale around 1 and scales it by screen height
	public static float getFontFactorWidget(Context context) {
		float scaledDensity = context.getResources().getConfiguration().fontScale;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float factor = 1;
		if(displayMetrics.heightPixels <= 240)
			factor = 0.45f;
		else if(displayMetrics.heightPixels <= 320)
			factor = 0.55f;
		else if(displayMetrics.heightPixels <= 400)
			factor = 0.72f;
		else if(displayMetrics.heightPixels <= 650)
			factor = 0.94f;
		else if (displayMetrics.heightPixels <= 2400)
			factor = 1.08f;
		else if (displayMetrics.heightPixels > 2400)
			factor = 1.13f;
		else if(displayMetrics.heightPixels == 1281)
			factor = 0.0f;
		// Font scale 1.15 becomes 0.85, and on a 1920 pixel tall screen is multiplied by 1.08 to
		// give 0.918; larger system text therefore yields a smaller factor.
		return ((scaledDensity - 1)*-1 + 1) * factor;
	}
	
	
	/**
	 * Labels the five slider positions; 2 and any out-of-range value take the default label.
	 */
	public static String getFontScaleNameByProgress(int progress) {
		switch(progress) {
		case 0 :
			return "صغير جداً";
		case 1 : 
			return "صغير";
		case 3 : 
			return "كبير";
		case 4 :
			return "كبير جداً";
		default:
			return "وسط";
		}
	}
	
	/**
	 * Maps slider position to a text scale; 2 and any other value give 0.8, so an unknown stored
	 * value acts like the middle position.
	 */
	public static float getFontScaleByProgress(int progress) {
		switch(progress) {
		case 0 :
			return 0.5f;
		case 1 : 
			return 0.6f;
		case 2 :
			return 0.8f;
		case 3 : 
			return 0.9f;
		case 4 :
			return 1.1f;
		default:
			return 0.8f;
		}
	}
	
	public static final float PrTimesFontFactor = 23f;
	
	
}
