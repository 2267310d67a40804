/*
 * Exercises the settings screen as the main menu opens it: openFromMainMenu marks quick setup
 * done, launches the app with the SplashHandOver shadow, clicks the settings item and builds
 * QuickPrefsActivity from the intent that the menu started. Each test then changes a preference
 * through the screen and checks its effect: the repeat interval of the reminders alarm, the
 * MediaPlayer that is created and playing, and the text size and font in the azkar screen. A last
 * test checks the font factor against progress and screen height.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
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
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.preferences.FontPreference;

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

/** The settings screen, its reactions, the font and size preference. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class SettingsTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static QuickPrefsActivity openFromMainMenu() {
		// With this stored, the launch lands on MainMenu rather than WhatsNewActivity, as
		// StartTest shows.
		prefs().edit().putInt("did_read_instructions", 4).commit();
		MainMenu menu = (MainMenu) StartApp.launch();
		((ListView) menu.findViewById(R.id.listView1)).performItemClick(null, MainMenu.OPEN_SETTINGS, 0);
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(QuickPrefsActivity.class, next).setup().get();
	}

	@Test
	public void extrasOpenTheHijriAdjustmentOfTheCalculationScreen() {
		// The extras name a preference screen and a key in it, and the activity must open straight
		// onto that preference's dialog.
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
		// Keeps the last alarm aimed at OnRemindersAlarmReceiver; if none matched, last stays null
		// and the assert throws.
		ShadowAlarmManager.ScheduledAlarm last = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("OnRemindersAlarmReceiver"))
				last = a;
		// The alarm must repeat every 3600000 ms, one hour, the value just chosen.
		assertEquals(3600000L, last.interval);
	}

	@Test
	public void pickingAnAzanPlaysIt() {
		List<MediaPlayer> played = new ArrayList<>();
		// Any source reports 1000 ms and no delay, so prepare succeeds; the create listener
		// records each player the app makes, in order.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> played.add(mp));
		QuickPrefsActivity s = openFromMainMenu();
		((ListPreference) s.findPreference("azan_file_path")).setValue("az1009.mp3");
		((ListPreference) s.findPreference("fajr_azan_file_path")).setValue("fj1002.mp3");
		// The newest player belongs to the last choice, the fajr azan, and the one before it to
		// the general azan.
		MediaPlayer fajr = played.get(played.size() - 1);
		assertEquals(R.raw.fj1002, shadowOf(fajr).getSourceResId());
		assertTrue(fajr.isPlaying());
		assertEquals(R.raw.az1009, shadowOf(played.get(played.size() - 2)).getSourceResId());
	}

	@Test
	public void pickedFontAndSizeShowInTheAzkarText() {
		QuickPrefsActivity s = openFromMainMenu();
		FontPreference font = (FontPreference) s.findPreference("font_type_size");
		// Builds the preference row with no view to reuse, so the test can reach its list, seek
		// bar and summary.
		View v = font.getView(null, s.getListView());
		((ListView) v.findViewById(R.id.fontNameListView)).performItemClick(null, 3, 0);
		// Set to 0 so that the size seen next can only come from onProgressChanged.
		prefs().edit().putInt("fontSize", 0).commit();
		font.onProgressChanged((SeekBar) v.findViewById(R.id.seekbar), 4, true);
		// getTextSize is in pixels, so the expected 22 sp times scale 1.1 (progress 4) is
		// multiplied by scaledDensity.
		float sp = s.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(22f * 1.1f * sp, ((TextView) v.findViewById(R.id.summary)).getTextSize(), 0.01f);

		// Index 0 opens the first azkar, whose text should carry the stored font and size.
		Activity azkar = Robolectric.buildActivity(AzkarActivity.class,
				new Intent(s, AzkarActivity.class).putExtra("azkarIndex", 0)).setup().get();
		TextView content = azkar.findViewById(R.id.textContent);
		assertEquals(22f * 1.1f * sp, content.getTextSize(), 0.01f);
		assertEquals(Typeface.createFromAsset(azkar.getAssets(), "fonts/KacstOne.ttf"), content.getTypeface());
		assertNotEquals(Typeface.createFromAsset(azkar.getAssets(), Constants.DEFAULT_APPLICATION_FONT), content.getTypeface());
	}

	@Test
	public void fontScaleByProgressAndScreenHeight() {
		// Progress 3 gives a factor of 0.9 at the default screen size.
		prefs().edit().putInt("fontSize", 3).commit();
		assertEquals(0.9f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		// New qualifiers take effect for activities built afterwards: a 300dp high screen
		// multiplies the factor by 0.75, and 240dp by 0.6.
		RuntimeEnvironment.setQualifiers("w300dp-h300dp");
		assertEquals(0.9f * 0.75f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		RuntimeEnvironment.setQualifiers("w240dp-h240dp");
		assertEquals(0.9f * 0.6f, Constants.getFontFactor(Robolectric.setupActivity(Activity.class)), 1e-4);
		// The scale for progress 0, 4 and 9 comes from the table as is, with no screen factor
		// applied.
		assertEquals(0.5f, Constants.getFontScaleByProgress(0), 0f);
		assertEquals(1.1f, Constants.getFontScaleByProgress(4), 0f);
		assertEquals(0.8f, Constants.getFontScaleByProgress(9), 0f);
	}
}
