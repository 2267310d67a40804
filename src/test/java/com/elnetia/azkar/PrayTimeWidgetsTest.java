/*
 * Places each prayer-times home-screen widget with Robolectric's AppWidgetManager shadow and
 * checks the times it shows and which prayer it highlights. It also clicks the 4x3 widget's azan
 * and silent buttons, then checks the stored preferences and the redrawn icons. setUp pins the
 * prayer clock so that asr is the current prayer, which is why the asr row and the asr preference
 * keys are expected. The helper place sends the update broadcast by hand, and every view read
 * afterwards comes from that update.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.services.PrayerClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class PrayTimeWidgetsTest {
	/**
	 * The default zone is captured when the test instance is built and put back after each test,
	 * so a zone change cannot leak into later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		PrayerClock.place(app, 3, 1); // asr began a minute ago
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Places the widget, then hands its provider the system's update broadcast. */
	private int place(Class<? extends AppWidgetProvider> provider, int layout) {
		// createWidget only inflates the layout; the provider fills it in only when the update
		// broadcast below reaches its onReceive.
		int id = widgets.createWidget(provider, layout);
		// The intent names the provider's component and carries only this widget's id, so one
		// widget is updated per call.
		widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, provider))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		return id;
	}

	@Test
	public void eachWidgetShowsTodaysTimesWithCurrentMarked() {
		// The list is indexed by prayer slot: 0 is fajr, 3 is asr and 6 is isha, the same slots
		// the widgets' text views are checked against.
		List<String> times = PrayTimeFactory.getPrayTime(app).getPrayerTimes();
		// Each row pairs a provider with the layout it is placed with; the flexible provider is
		// tried here with the 2x3 layout.
		Object[][] all = {{PrayTimeWidget2X3Provider.class, R.layout.pray_time_widget_2_3},
				{PrayTimeWidget4X2Provider.class, R.layout.pray_time_widget_4_2},
				{PrayTimeWidget4X3Provider.class, R.layout.pray_time_widget_4_3},
				{PrayTimeWidgetFlixableProvider.class, R.layout.pray_time_widget_2_3}};
		for (Object[] w : all) {
			@SuppressWarnings("unchecked")
			View view = widgets.getViewFor(place((Class<? extends AppWidgetProvider>) w[0], (Integer) w[1]));
			String name = ((Class<?>) w[0]).getSimpleName();
			assertEquals(name, times.get(0), ((TextView) view.findViewById(R.id.fajr)).getText().toString());
			assertEquals(name, times.get(3), ((TextView) view.findViewById(R.id.asr)).getText().toString());
			assertEquals(name, times.get(6), ((TextView) view.findViewById(R.id.isha)).getText().toString());
			// The asr highlight (hover3) is shown because setUp made asr current, and dhuhr's
			// highlight (hover2) stays hidden.
			assertEquals(name, View.VISIBLE, view.findViewById(R.id.hover3).getVisibility());
			assertEquals(name, View.INVISIBLE, view.findViewById(R.id.hover2).getVisibility());
		}
	}

	@Test
	public void azanAndSilentButtonsOf4x3FlipSettingAndIcon() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		int id = place(PrayTimeWidget4X3Provider.class, R.layout.pray_time_widget_4_3);
		assertEquals(R.drawable.icn_azna_off, icon(id, R.id.widget_azan_3));
		assertEquals(R.drawable.silent_off, icon(id, R.id.widget_silent_3));

		// Each click's handling is queued on the main looper, so it must be idled before the
		// preference and icon are read.
		widgets.getViewFor(id).findViewById(R.id.widget_azan_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Button 3 toggles asr's azan, which is stored under asr_azan_status.
		assertTrue(prefs.getBoolean("asr_azan_status", false));
		assertEquals(R.drawable.icn_azna_on, icon(id, R.id.widget_azan_3));

		widgets.getViewFor(id).findViewById(R.id.widget_silent_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The silent button stores its state under the slot number, here 3.
		assertTrue(prefs.getBoolean("silent_mode_3", false));
		assertEquals(R.drawable.silent_on, icon(id, R.id.widget_silent_3));

		// The flexible widget's button 4 is Maghrib's, as on the 4x3, and its toast names it
		int flexible = place(PrayTimeWidgetFlixableProvider.class, R.layout.pray_time_widget_4_3);
		widgets.getViewFor(flexible).findViewById(R.id.widget_silent_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast text must name the Maghrib prayer.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("صلاة المغرب"));
	}

	/**
	 * Returns the resource id that the ImageView's drawable was created from, as recorded by the
	 * drawable's shadow.
	 */
	private int icon(int widgetId, int viewId) {
		ImageView view = widgets.getViewFor(widgetId).findViewById(viewId);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
