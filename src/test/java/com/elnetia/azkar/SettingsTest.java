package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.preferences.FontPreference;
import com.elnetia.azkar.preferences.TimeOffsetPreference;
import com.elnetia.azkar.utils.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Jobs 17 and 18: the settings screen, its reactions, the font and size preference. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class SettingsTest {
	private static final String CHECKS = "show_popup pray_notification_status azan_status fajr_azan_status duhr_azan_status"
			+ " asr_azan_status mghreb_azan_status isha_azan_status silent_mode_status silent_mode_0 silent_mode_2"
			+ " silent_mode_3 silent_mode_5 silent_mode_6";
	private static final String LISTS = "reminders_interval notification_color hijry_date_adjust pray_calc_method"
			+ " pray_asr_juristic pray_adjust_highLats time_format_24_or_12 saving_time_zone_offset azan_file_path"
			+ " fajr_azan_file_path fajr_azan_time_offset silent_in_after_azan_friday silent_out_after_azan_friday";
	private static final String OFFSETS = "fajr sunrise duhr asr mghreb isha";

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static QuickPrefsActivity openFromMainMenu() {
		prefs().edit().putInt("did_read_instructions", 4).commit();
		MainMenu menu = (MainMenu) StartApp.launch();
		((ListView) menu.findViewById(R.id.listView1)).performItemClick(null, MainMenu.OPEN_SETTINGS, 0);
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(QuickPrefsActivity.class, next).setup().get();
	}

	private static void has(QuickPrefsActivity s, String key, Class<?> type) {
		Preference p = s.findPreference(key);
		assertNotNull(key, p);
		assertTrue(key, type.isInstance(p));
		if (p instanceof ListPreference) // its default is one of its values
			assertTrue(key, ((ListPreference) p).findIndexOfValue(prefs().getString(key, null)) >= 0);
	}

	@Test
	public void opensFromMainMenuWithEveryPreferenceTheCodeReads() {
		QuickPrefsActivity s = openFromMainMenu();
		for (String k : CHECKS.split(" ")) has(s, k, CheckBoxPreference.class);
		List<String> lists = new ArrayList<>(List.of(LISTS.split(" ")));
		for (int i : new int[]{0, 2, 3, 5, 6})
			for (String k : new String[]{"eqama_after_azan_", "silent_in_before_eqama_", "silent_out_after_eqama_"})
				lists.add(k + i);
		for (String k : lists) has(s, k, ListPreference.class);
		for (String k : OFFSETS.split(" ")) has(s, k + "_pray_times_offset", TimeOffsetPreference.class);
		has(s, "notification_sound", RingtonePreference.class);
		has(s, "pray_times_calc_screen", PreferenceScreen.class);
		has(s, "pray_times_offset_screen", PreferenceScreen.class);
		assertTrue(s.findPreference("font_type_size") instanceof FontPreference);
		// the defaults stored are the ones the code reads with
		assertEquals("3", prefs().getString("pray_calc_method", null));
		assertEquals("60000", prefs().getString("reminders_interval", null));
		assertEquals("7", prefs().getString("eqama_after_azan_6", null));
		assertEquals("0", prefs().getString("hijry_date_adjust", null));
		for (String k : new String[]{"azan_file_path", "fajr_azan_file_path"})
			for (CharSequence v : ((ListPreference) s.findPreference(k)).getEntryValues())
				assertNotNull(v.toString(), NotificationHelper.getAzanList(s).get(v.toString()));
	}

	@Test
	public void extrasOpenTheHijriAdjustmentOfTheCalculationScreen() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuickPrefsActivity.class)
				.putExtra("pref_screen", "pray_times_calc_screen").putExtra("pref_key", "hijry_date_adjust");
		QuickPrefsActivity s = Robolectric.buildActivity(QuickPrefsActivity.class, i).setup().get();
		assertEquals(s.getString(R.string.hijryDateAdjustTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void newRemindersIntervalReArmsTheRemindersAlarm() {
		QuickPrefsActivity s = openFromMainMenu();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		((ListPreference) s.findPreference("reminders_interval")).setValue("3600000");
		ShadowAlarmManager.ScheduledAlarm last = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("OnRemindersAlarmReceiver"))
				last = a;
		assertEquals(3600000L, last.interval);
	}

	@Test
	public void pickingAnAzanPlaysIt() {
		List<MediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> played.add(mp));
		QuickPrefsActivity s = openFromMainMenu();
		((ListPreference) s.findPreference("azan_file_path")).setValue("az1009.mp3");
		((ListPreference) s.findPreference("fajr_azan_file_path")).setValue("fj1002.mp3");
		MediaPlayer fajr = played.get(played.size() - 1);
		assertEquals(R.raw.fj1002, shadowOf(fajr).getSourceResId());
		assertTrue(fajr.isPlaying());
		assertEquals(R.raw.az1009, shadowOf(played.get(played.size() - 2)).getSourceResId());
	}

	@Test
	public void pickedFontAndSizeShowInTheAzkarText() {
		QuickPrefsActivity s = openFromMainMenu();
		FontPreference font = (FontPreference) s.findPreference("font_type_size");
		View v = font.getView(null, s.getListView());
		((ListView) v.findViewById(R.id.fontNameListView)).performItemClick(null, 3, 0);
		font.onProgressChanged((SeekBar) v.findViewById(R.id.seekbar), 4, true);

		Activity azkar = Robolectric.buildActivity(AzkarActivity.class,
				new Intent(s, AzkarActivity.class).putExtra("azkarIndex", 0)).setup().get();
		TextView content = azkar.findViewById(R.id.textContent);
		float sp = azkar.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(22f * 1.1f * sp, content.getTextSize(), 0.01f);
		assertEquals(Typeface.createFromAsset(azkar.getAssets(), "fonts/KacstOne.ttf"), content.getTypeface());
		assertNotEquals(Typeface.createFromAsset(azkar.getAssets(), Constants.DEFAULT_APPLICATION_FONT), content.getTypeface());
	}

	@Test
	public void fontScaleByProgressAndScreenHeight() {
		prefs().edit().putInt("fontSize", 3).commit();
		assertEquals(0.9f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		RuntimeEnvironment.setQualifiers("w300dp-h300dp");
		assertEquals(0.9f * 0.75f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		RuntimeEnvironment.setQualifiers("w240dp-h240dp");
		assertEquals(0.9f * 0.6f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		assertEquals(0.5f, Constants.getFontScaleByProgress(0), 0f);
		assertEquals(1.1f, Constants.getFontScaleByProgress(4), 0f);
		assertEquals(0.8f, Constants.getFontScaleByProgress(9), 0f);
	}
}
