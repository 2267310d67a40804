/*
 * Builds a one-page HTML table of prayer times for every day of the current Hijri month and shows
 * it in a WebView. onResume drives the work: it reads preferences, walks the month day by day
 * through fetchPrayTimes, and fills placeholders in an asset template. fetchPrayTimes recomputes
 * the shared prayers, prayerTimes, dpt and cityNameValue fields for each date, so after the loop
 * they describe the month's last processed day. Location and notification permissions are
 * requested at creation, and both a granted location permission and a finished RefreshLocationData
 * task rerun onResume to rebuild the page.
 */
package com.elnetia.azkar;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.services.GPSTracker;
import com.elnetia.azkar.utils.AnalyticsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

public class MonthlyPrayTimesActivity extends BaseActivityClass implements
		OnClickListener {

	private GoogleApiClient mClient;
	private Typeface font;
	private ImageButton refreshLocationButton;
	private Context ctx;
	private TextView[] praysArrNames;
	private TextView[] praysArrTimes;
	int currectPrayIndx = 0;
	Animation scaleDown = null;
	Animation scaleUp = null;

	/**
	 * With 60 core threads and a queue bounded at 80, a task waits in the queue only once 60
	 * threads are busy. The 10-second keep-alive applies only to threads beyond the core count.
	 */
	int corePoolSize = 60;
	int maximumPoolSize = 80;
	int keepAliveTime = 10;

	BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			maximumPoolSize);
	Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
			maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

	/**
	 * Cached daily record refreshed by fetchPrayTimes and setCityAddress. Its coordinates feed the
	 * city label and the toast shown after a location refresh.
	 */
	private DaylyPrayerTimes dpt = null;
	private List<String> prayerTimes = null;
	private List<String> prayerNames = null;
	private IPrayTime prayers = null;
	private String cityNameValue;
	private boolean isMapScaled = false;

	private AnalyticsManager am;

	/**
	 * Holds the saving_time_zone_offset preference as read in onResume, or "-1" when that
	 * preference is absent.
	 */
	String savingTime = "-1";

	private boolean isAzanDialogShown = false;
	private boolean refreshedAddress = false;

	/**
	 * APP_URI and WEB_URL identify this screen in the app-indexing view action sent from onStart
	 * and onStop.
	 */
	static final Uri APP_URI = Uri
			.parse("android-app://com.elnetia.azkar/http/www.prayer-times.example/pray_times");
	static final Uri WEB_URL = Uri
			.parse("http://www.prayer-times.example/pray_ti    mes/");

	/**
	 * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
	 */
	private String digits(int x) {
		return (x < 10) ? ("0" + x) : ("" + x);
	}

	private void displayAddress() {
		// Runs the task on the activity's own pool through executeOnExecutor rather than
		// AsyncTask's default executor.
		new RefreshLocationData(this).executeOnExecutor(threadPoolExecutor);
	}

	private void fetchPrayTimes(Calendar cal, String timeFormat,
			int imsakSifting) {
		prayers = PrayTimeFactory.getPrayTime(MonthlyPrayTimesActivity.this,
				cal);
		// Any value other than "24" or "12" selects the third format, getTime12NS.
		if ("24".equals(timeFormat))
			prayers.setTimeFormat(prayers.getTime24());
		else if ("12".equals(timeFormat))
			prayers.setTimeFormat(prayers.getTime12());
		else
			prayers.setTimeFormat(prayers.getTime12NS());

		prayers.setImsakSiftingTimeInMinutes(imsakSifting);

		prayerTimes = prayers.getPrayerTimes();
		prayerNames = prayers.getTimeNames();

		// Starts from the cached record when one exists, so fields this method never sets, such as
		// the address, carry over. Only today's times and the coordinates are overwritten.
		dpt = PrayTimeFactory
				.getCachedDailyPrayTimes(MonthlyPrayTimesActivity.this);

		if (dpt == null) {
			dpt = new DaylyPrayerTimes();
		}

		dpt.setTodayPrayerTimes(prayers.computeDayTimesLong());
		dpt.setLatitude(prayers.getLat());
		dpt.setLongitude(prayers.getLng());

		// A blank address becomes a single space rather than an empty string. The later
		// formattedText call in onResume therefore keeps it instead of choosing a location
		// message.
		if (dpt.getAddress() != null && !"".equals(dpt.getAddress())) {
			cityNameValue = formattedText(dpt.getAddress(), 50,
					prayers.getLat(), prayers.getLng());
		} else
			cityNameValue = " ";
	}

	private String format(double d) {
		// Splits decimal hours into whole hours and truncated minutes. For example, 5.75 gives 5
		// and 0.75*60 = 45, so "05:45". A value of 5.999 gives 59 minutes, not a rounded 06:00.
		int hours = (int) d;
		double remin = d - hours;
		int min = (int) (remin * 60);
		return digits(hours) + ":" + digits(min);
	}

	private String formattedText(String val, int len, double lat, double lng) {
		String temp = val;

		if (temp != null) {
			// Substitutes fixed place names in the address before its length is checked, so the
			// truncation below counts the substituted text.
			temp = temp.replace("ירושלים", "אלקודס");
			temp = temp.replace("ישראל", "פלסטין");
			temp = temp.replace("إسرائيل", "فلسطين");
			temp = temp.replace("Israel", "Palestine");
			temp = temp.replace("Jerusalem", "Al-Quds");

		}

		if (temp != null) {
			// Longer text is cut to len - 3 characters plus "...". With len 50, a 60-character
			// address becomes 47 characters plus the dots, 50 in total.
			if (temp.length() > len - 3)
				temp = temp.substring(0, len - 3) + "...";
		}
		// Empty text is replaced by a status line. If lat or lng is still at its default, disabled
		// GPS or location services is reported first, then a missing grant. If both are at their
		// defaults and location is available, the not-located text is used. Otherwise a label
		// shows longitude before latitude, each to two decimals.
		if (temp == null || "".equals(temp)) {
			GPSTracker currentLocation = new GPSTracker(ctx);
			// The factory defaults mark a coordinate that has not been located
			if (!(lat != PrayTimeFactory.DEFAULT_LATITUDE && lng != PrayTimeFactory.DEFAULT_LONGITUDE)
					&& !currentLocation.isGPSAndLocationServicesEnabled())
				temp = ctx.getString(R.string.gps_disabled);
			else if (!(lat != PrayTimeFactory.DEFAULT_LATITUDE && lng != PrayTimeFactory.DEFAULT_LONGITUDE)
					&& !currentLocation.isLocationEnabledAndGranted())
				temp = ctx.getString(R.string.gps_not_permitted);
			else if (lat == PrayTimeFactory.DEFAULT_LATITUDE
					&& lng == PrayTimeFactory.DEFAULT_LONGITUDE)
				temp = ctx.getString(R.string.city_name_not_located);
			else
				temp = String.format("خط طول وعرض (%.2f, %.2f)", lng, lat);
		}

		return temp;

	}

	private void getLocationPermissions() {

		// Asks only when both fine and coarse location are denied, and then requests fine location
		// alone with request code 1.
		if ((ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			Log.d("GPS", "GPS is not permitted");

			ActivityCompat
					.requestPermissions(this,
							new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
							1);
			Log.d("GPS", "requested permissions");
		}

	}

	private void getNotificationsPermissions() {
		// Runs on every onCreate, so a denied permission is asked for again by each new instance.
		if ((ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
			Log.d("GPS", "GPS is not permitted");

			// Request code 2: onRequestPermissionsResult's case 1 is for the location grant.
			ActivityCompat
					.requestPermissions(this,
							new String[] { android.Manifest.permission.POST_NOTIFICATIONS },
							2);
			Log.d("GPS", "requested permissions");

		}

	}

	private void setCityAddress() {
		// Repeats the cache-and-overwrite steps at the end of fetchPrayTimes for the current
		// prayers. prayers must be non-null here, which is why onCreate assigns it first.
		dpt = PrayTimeFactory.getCachedDailyPrayTimes(this);

		if (dpt == null) {
			dpt = new DaylyPrayerTimes();
		}

		dpt.setTodayPrayerTimes(prayers.computeDayTimesLong());
		dpt.setLatitude(prayers.getLat());
		dpt.setLongitude(prayers.getLng());
	}

	public void onClick(View v) {

		if (v.getId() == R.id.mainMenuButtonImg) {
			// Returns to PrayTimesActivity, clearing any activities above it, and closes this one.
			Intent intent = new Intent(this, PrayTimesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.monthly_pray_time);
		super.onCreate(savedInstanceState);
		ctx = this;
		getWindow();

		// Hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Client for the app-indexing calls. It is connected in onStart and disconnected in
		// onStop.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Open", "Monthly Pray Times");

		font = Constants.getFont(this);
		// Today's calculator is built here so setCityAddress has prayers to read. onResume later
		// replaces it with one instance per day.
		prayers = PrayTimeFactory.getPrayTime(this, Calendar.getInstance());

		setCityAddress();
		getLocationPermissions();
		getNotificationsPermissions();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only code 1 (location) is handled. Code 2 from the notification request matches no case
		// and is ignored.
		switch (requestCode) {
		case 1: {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Calls onResume directly to rebuild the table now that location is permitted.
				onResume();

			} else {

				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								"لم يسمح للتطبيق بالحصول على الموقع. حاول مجدداً",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			}
			return;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		savingTime = prefs.getString("saving_time_zone_offset", "-1");

		String rs = "";
		StringBuilder sb = new StringBuilder("");

		// Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
		// The same holds for fajr_azan_time_offset below, which defaults to 10 minutes.
		int hijryAdjust = Integer.parseInt(prefs.getString("hijry_date_adjust",
				getString(R.string.hijry_date_adjust_default_val)));

		Date now = new Date();
		Calendar today = Calendar.getInstance();
		Calendar dayTime = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		// compareTo in the loop needs identical time fields to match, so today is cut to exactly
		// midnight.
		today.set(Calendar.MILLISECOND, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.HOUR_OF_DAY, 0);

		Calendar dateOfBeginingOfHijryMonth = DateHigri
				.getDateOfBeginingOfHijryMonth(hijryAdjust);
		Calendar dateOfLastOfHijryMonth = DateHigri
				.getDateOfLastOfHijryMonth(hijryAdjust);
		// The loop stops before dateOfLastOfHijryMonth. With a negative adjustment the end is
		// pushed one day later so the loop reaches that last date. With zero or positive
		// adjustment, the last date itself gets no row.
		if (hijryAdjust < 0) {
			dateOfLastOfHijryMonth.add(Calendar.DATE, 1);
		}
		// day counts loop passes from 1 and is printed as the Hijri day of each row.
		int day = 0;
		int imsakSifting = Integer.parseInt(prefs.getString(
				"fajr_azan_time_offset", "10"));
		while (dateOfBeginingOfHijryMonth.before(dateOfLastOfHijryMonth)) {
			day++;
			// Each pass recomputes the shared fields for this date, so prayers and prayerTimes
			// below hold this day's values.
			fetchPrayTimes(dateOfBeginingOfHijryMonth,
					prefs.getString("time_format_24_or_12", "24"),
					imsakSifting);
			String rowClass = "";
			// Today takes precedence over Friday. The suffix is appended to each cell's class
			// name, giving for example dayNameToday or valFriday.
			if (dateOfBeginingOfHijryMonth.compareTo(today) == 0) {
				rowClass = "Today";
			} else if (dateOfBeginingOfHijryMonth.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
				rowClass = "Friday";

			sb.append("<tr>");
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes wdNamesAr from 0.
			sb.append(String
					.format("<td class=\"dayName%s\">%s</td>",
							rowClass,
							DateHigri.wdNamesAr[dateOfBeginingOfHijryMonth
									.get(Calendar.DAY_OF_WEEK) - 1]));
			// MONTH is zero-based, hence the + 1, so 5 March prints as 5/3.
			sb.append(String.format("<td class=\"miladyDate%s\">%s/%s</td>",
					rowClass, dateOfBeginingOfHijryMonth.get(Calendar.DATE),
					dateOfBeginingOfHijryMonth.get(Calendar.MONTH) + 1));
			sb.append(String.format("<td class=\"hijryDate%s\">%s</td>",
					rowClass, day));
			// The Imsak time comes first, then every computed time except the one at index
			// PrayTime.MGHREB.
			sb.append(String.format("<td class=\"val%s\">%s</td>", rowClass,
					prayers.getImsakTime()));
			for (int i = 0; i < prayerTimes.size(); i++) {
				if (i != PrayTime.MGHREB)
					sb.append(String.format("<td class=\"val%s\">%s</td>",
							rowClass, prayerTimes.get(i)));
			}
			sb.append("</tr>");
			// Advances the same Calendar object that fetchPrayTimes just used, in place.
			dateOfBeginingOfHijryMonth.add(Calendar.DATE, 1);
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"monthly_times.html")));

			String tempString;

			// Lines are joined without line breaks. A read failure is swallowed and leaves rs with
			// whatever was read, possibly nothing, in which case the replacements below match
			// nothing.
			while ((tempString = reader.readLine()) != null) {
				rs += tempString;
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		rs = rs.replace("$$title$$",
				DateHigri.writeMonthly("ar", hijryAdjust));
		rs = rs.replace("$$content$$", sb.toString());
		// The city label is formatted again from the last day's cityNameValue and dpt coordinates,
		// and the result is stored back into cityNameValue.
		rs = rs.replace(
				"$$city$$",
				cityNameValue = formattedText(cityNameValue, 50, dpt.getLatitude(),
						dpt.getLongitude()));
		WebView wv = (WebView) findViewById(R.id.monthly_view);
		// A fully transparent background lets the layout behind the WebView show through.
		wv.setBackgroundColor(0x00000000);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(true);
		// The asset base URL lets relative paths in the template resolve inside the app's assets.
		wv.loadDataWithBaseURL("file:///android_asset/", rs, "text/html",
				"UTF-8", null);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects first, then starts the view action. onStop ends the same action before
		// disconnecting, the reverse order.
		mClient.connect();

		Action viewAction = Action.newAction("http://schema.org/ViewAction",
				getString(R.string.pray_time),
				WEB_URL,
				APP_URI);
		AppIndex.AppIndexApi.start(mClient, viewAction);

	}

	@Override
	public void onStop() {
		Action viewAction = Action.newAction("http://schema.org/ViewAction",
				getString(R.string.pray_time),
				WEB_URL,
				APP_URI);
		AppIndex.AppIndexApi.end(mClient, viewAction);
		mClient.disconnect();
		super.onStop();
	}

	/**
	 * Shows a spinner, triggers a forced GPS read on the UI thread, then rebuilds the page and
	 * reports the coordinates.
	 */
	private class RefreshLocationData extends
			AsyncTask<String, String, String> {
		private ProgressDialog progDailog;
		private boolean isFinished = false;
		Context ctx;
		private boolean isStarted = false;

		public RefreshLocationData(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDailog = new ProgressDialog(ctx);
			progDailog.setMessage("يتم تحديد الموقع من جديد");

			progDailog.setIndeterminate(false);
			progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDailog.setCancelable(true);
			progDailog.show();
			Log.d("Location Finder", "after progDialog.show = " + isStarted);
		}

		@Override
		protected String doInBackground(String... strings) {
			Log.d("Location Finder", "isStarted = " + isStarted);
			Log.d("Location Finder", "isFinished = " + isFinished);

			// Polls every 500 ms until onProgressUpdate, running on the UI thread, sets
			// isFinished. Each pass before isStarted is set asks for that update through
			// publishProgress.
			while (!isFinished) {
				if (!isStarted) {
					publishProgress("RefreshLocationData Gps");
				}
				try {
					Log.d("Location Finder", "Sleeping 500 ");
					Thread.sleep(500);
					Log.d("Location Finder", "Wakeup");

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		// refresh the location on the UI thread
		@Override
		protected void onProgressUpdate(String... values) {
			Log.d("Location Finder", "onProgressUpdate");
			super.onProgressUpdate(values);
			// isStarted stops further publishes, and isFinished lets the background loop end on
			// its next wake-up.
			isStarted = true;
			GPSTracker gps = new GPSTracker(MonthlyPrayTimesActivity.this);
			gps.forceGetLocation();
			isFinished = true;
		}

		@Override
		protected void onPostExecute(String s) {
			Log.d("Location Finder", "onProgressUpdate");

			super.onPostExecute(s);
			progDailog.dismiss();
			// onResume rebuilds the table and refreshes dpt, whose coordinates the toast then
			// shows. The toast appears only when an address is cached.
			onResume();
			String msg = getString(R.string.gps_refreshed_msg);

			msg += "\nخط عرض=" + dpt.getLatitude();
			msg += "\nخط طول=" + dpt.getLongitude();
			if (dpt.getAddress() != null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						dpt.getAddress() + "\n" + msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			}

		}
	}

}
