/*
 * Shows a qibla compass screen: on creation it computes the qibla bearing from saved or
 * prayer-time coordinates, stores it in the shared VARIABLE.qiblaDirection, prints it, sizes the
 * compass views to the screen and asks for location permission. While resumed, accelerometer and
 * magnetometer readings are fused into a device azimuth, which goes to QiblaCompassView with the
 * stored bearing on each sensor event. Sensor listening is tied to onResume/onPause and an
 * app-indexing client to onStart/onStop, so each pair must stay symmetric or listeners and
 * connections outlive the visible screen.
 */
package com.elnetia.azkar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.astro.Direction;
import net.sourceforge.jitl.astro.Dms;
import net.sourceforge.jitl.astro.Location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.data.VARIABLE;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.utils.AnalyticsManager;
import com.elnetia.azkar.utils.QiblaCompassView;
import com.elnetia.azkar.utils.ThemeManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class QiblaActivity extends BaseActivityClass implements SensorEventListener {

	/**
	 * Used to access the device compass
	 * 
	 * @field
	 */
	private SensorManager mSensorManager;

	/**
	 * Time table Adapter
	 * 
	 * @field
	 */
	private SimpleAdapter timetableView;

	private ArrayList<HashMap<String, String>> timetable = new ArrayList<>(7);
	/**
	 * Latest raw readings, copied in place by onSensorChanged; the two flags below stay false
	 * until the matching sensor has reported once, and no heading is computed before both are
	 * true.
	 */
	private float[] mLastAccelerometer = new float[3];
	private float[] mLastMagnetometer = new float[3];
	private boolean mLastAccelerometerSet = false;
	private boolean mLastMagnetometerSet = false;

	/**
	 * Rotation matrix (3x3, row-major, 9 values) and azimuth/pitch/roll output in radians, both
	 * refilled on every fused reading rather than allocated per event.
	 */
	private float[] mR = new float[9];
	private float[] mOrientation = new float[3];
	private float mCurrentDegree = 0f;
	private AdView mAdView;

	private AnalyticsManager am;
	private FirebaseAnalytics mFirebaseAnalytics;

	private GoogleApiClient mClient;
	private Typeface font;

	private Sensor mAccelerometer;
	private Sensor mMagnetometer;

	float[] mGravity;
	float[] mGeomagnetic;
	/**
	 * Builds a jitl Location from the saved latitude and longitude, falling back to today's
	 * prayer-time coordinates when a key is absent, and writes the north-referenced qibla bearing
	 * to VARIABLE.qiblaDirection; VARIABLE.settings must already be non-null.
	 */
	private void calculaQiblaDirection() {

		DaylyPrayerTimes daylyPrayerTimes = PrayTimeFactory.getDailyPrayerTimes(this);

		Location gc = new Location(VARIABLE.settings.getFloat("latitude", (float) daylyPrayerTimes.getLatitude()),
				VARIABLE.settings.getFloat("longitude", (float) daylyPrayerTimes.getLongitude()),
				daylyPrayerTimes.getTimeZone(), 0);

		// A stored altitude of -20 becomes 0; values at or above zero pass through unchanged.
		gc.setSeaLevel(VARIABLE.settings.getFloat("altitude", 0.0f) < 0 ? 0 : VARIABLE.settings.getFloat("altitude", 0.0f)); // altitude, never negative
		gc.setPressure(VARIABLE.settings.getFloat("pressure", 1010)); // atmospheric pressure, 1010 mb by default
		gc.setTemperature(VARIABLE.settings.getFloat("temperature", 10));

		DecimalFormat df = new DecimalFormat("#.###");

		Dms l1 = new Dms(gc.getDegreeLat());
		Dms l2 = new Dms(gc.getDegreeLong());

		// Kept in a static field so onCreate's label and every onSensorChanged call read the same
		// bearing without recomputing it.
		double qibla = Jitl.getNorthQibla(gc).getDecimalValue(Direction.NORTH);
		VARIABLE.qiblaDirection = (float) qibla;

		
	}

	/**
	 * Requests fine location only when neither fine nor coarse location is granted, so holding
	 * either one skips the dialog; the request uses code 1 and returns without waiting for the
	 * user's answer.
	 */
	private void getLocationPermissions() {
		// IF permission is not yet granted
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED)) {

			Log.d("GPS", "GPS is not permitted");
			// request permission
			androidx.core.app.ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION, },
					1 /*requestCode*/
			);
			Log.d("GPS", "requested permissions");

		}
	}

	/**
	 * Reassigns mSensorManager and reports whether a default orientation sensor exists; onCreate
	 * uses the answer only to pick label texts.
	 */
	private boolean isCompassSupported() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		return mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;

	}

	/**
	 * Converts design-size constants into pixels by multiplying them by the screen's height and
	 * width factors; it looks views up by id, so it must run after setContentView.
	 */
	private void resizeScreenItems() {

		FrameLayout a = (FrameLayout) this.findViewById(R.id.compace_frame);
		ViewGroup.MarginLayoutParams mlpa = (MarginLayoutParams) a.getLayoutParams();
		mlpa.topMargin = (int) ((Constants.main_title_height + Constants.compass_top_margin)
				* Constants.getHeightFactor(this));
		mlpa.height = (int) (Constants.getHeightFactor(this) * Constants.compass_width_height);
		mlpa.width = (int) (Constants.getWidthFactor(this) * Constants.compass_width_height);

		QiblaCompassView qc = (QiblaCompassView) this.findViewById(R.id.qibla_compass);
		ViewGroup.MarginLayoutParams mlpc = (MarginLayoutParams) qc.getLayoutParams();
		// Both sides use the smaller of the two factors so the compass stays square and fits: with
		// height factor 1.5 and width factor 1.2, each side becomes 1.2 times
		// compass_width_height.
		mlpc.width = (int) (Constants.compass_width_height
				* (Constants.getHeightFactor(this) > Constants.getWidthFactor(this)
						? Constants.getWidthFactor(this) : Constants.getHeightFactor(this)));
		mlpc.height = (int) (Constants.compass_width_height
				* (Constants.getHeightFactor(this) > Constants.getWidthFactor(this)
						? Constants.getWidthFactor(this) : Constants.getHeightFactor(this)));

		FrameLayout b = (FrameLayout) this.findViewById(R.id.qibla_angle_frame2);
		ViewGroup.MarginLayoutParams mlpb = (MarginLayoutParams) b.getLayoutParams();
		mlpb.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));
		mlpb.width = (int) (Constants.compass_width_height
				* (Constants.getHeightFactor(this) > Constants.getWidthFactor(this)
						? Constants.getWidthFactor(this) : Constants.getHeightFactor(this)));
		mlpb.height = (int) (Constants.compass_qibla_angle_text_height * Constants.getHeightFactor(this));

		// text
		TextView gps = (TextView) this.findViewById(R.id.qibla_disclamer_text);
		ViewGroup.MarginLayoutParams mlpd = (MarginLayoutParams) gps.getLayoutParams();
		mlpd.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));

		ImageButton btn = (ImageButton) this.findViewById(R.id.mainMenuButtonImg);
		ViewGroup.MarginLayoutParams mlpmain = (MarginLayoutParams) btn.getLayoutParams();
		// Half the bar height left over after the menu button centres it vertically, plus three
		// quarters of the bottom border height, all scaled by the height factor.
		mlpmain.bottomMargin = (int) (Constants.getHeightFactor(this)
				* ((Constants.bottom_actions_bar_height - Constants.main_menu_button_height) / 2
						+ Constants.bottom_border_height * 0.75f));
		mlpmain.height = (int) (Constants.getHeightFactor(this) * Constants.main_menu_X_height);
		mlpmain.width = (int) (Constants.getWidthFactor(this) * Constants.main_menu_X_width);
	}

	// rounds a float half-up to the required number of decimal places
	public static BigDecimal round(float d, int decimalPlace) {
		// Rounding the short decimal text of the float rather than its binary value gives 2.25f ->
		// 2.3 and -2.25f -> -2.3, since half-up rounds away from zero.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd;
	}

	private static SensorEventListener orientationListener;

	private static ThemeManager themeManager;
	
	private static boolean isTrackingOrientation = false;
	
	private void startTrackingOrientation() {

		// SENSOR_DELAY_GAME asks for frequent updates; registerListener returns false when a
		// sensor is null or cannot be enabled, and that result is only logged.
		boolean result1 = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		boolean result2 = mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
		Log.i("AzkarSensors", "res1 = " + result1 + " res2=" + result2);
		
	}

	private void stopTrackingOrientation() {
		mSensorManager.unregisterListener(this, mAccelerometer);
		mSensorManager.unregisterListener(this, mMagnetometer);

	}

	static final Uri APP_URI = Uri.parse("android-app://com.elnetia.azkar/http/www.qibla-site.example/qibla");
	static final Uri WEB_URL = Uri.parse("http://www.qibla-site.example/qibla");

	public void onClick(View v) {
		if (v.getId() == R.id.mainMenuButtonImg) {
			Intent intent = new Intent(QiblaActivity.this, MainMenu.class);
			// CLEAR_TOP removes activities above an existing MainMenu, and finish() also ends this
			// instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Settings must exist before calculaQiblaDirection reads coordinates from them; mode 0 is
		// private access.
		if (VARIABLE.settings == null)
			VARIABLE.settings = getSharedPreferences("settingsFile", 0);
		// The layout is set first because resizeScreenItems and the text setup look up its views
		// by id.
		setContentView(R.layout.qibla_view);
		super.onCreate(savedInstanceState);
		this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		getLocationPermissions();
		resizeScreenItems();
		// Must run before the label below, which prints VARIABLE.qiblaDirection.
		calculaQiblaDirection();
		this.mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		font = Constants.getFont(QiblaActivity.this);

		TextView tv = (TextView) this.findViewById(R.id.current_qibla);
		// The bearing is rounded to one place and its sign flipped: a stored -135.27 shows as
		// 135.3 after the qibla text and a degree sign.
		tv.setText(getText(R.string.qibla) + " \u00b0" + String.valueOf(round(VARIABLE.qiblaDirection, 1).doubleValue() * -1.0));

		tv.setTypeface(font);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor(this) * 25f);

		TextView tvv = (TextView) this.findViewById(R.id.qibla_disclamer_text);
		tvv.setTypeface(font);
		tvv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor(this) * 10f);

		
		// With an orientation sensor the qibla marker gets its normal label; without one, both the
		// marker label and the disclaimer say the compass is not supported.
		if (isCompassSupported()) {
			((QiblaCompassView) this.findViewById(R.id.qibla_compass)).setConstants((TextView) this.findViewById(R.id.bearing_north), getText(R.string.bearing_north),
					(TextView) this.findViewById(R.id.bearing_qibla), getText(R.string.bearing_qibla));
		} else {
			((QiblaCompassView) this.findViewById(R.id.qibla_compass)).setConstants((TextView) this.findViewById(R.id.bearing_north), getText(R.string.bearing_north),
					(TextView) this.findViewById(R.id.bearing_qibla), getText(R.string.compass_is_not_supported));
			((TextView) this.findViewById(R.id.qibla_disclamer_text)).setText(getText(R.string.compass_is_not_supported));
		}
		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Open", "Qiblah");

		AdsUtil.showAds(R.id.adView, this);

	}

	@Override
	public void onPause() {
		stopTrackingOrientation();
		super.onPause();
	}

	@Override
	public void onResume() {

		startTrackingOrientation();
		super.onResume();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Each event updates one cached reading; once both have arrived, every later event from either
	 * sensor recomputes the azimuth from the newest pair.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		final Sensor mSensor = event.sensor;
		// Sensors are matched by identity against the default instances fetched in onCreate and
		// registered in onResume.
		if (mSensor == mAccelerometer) {
			System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
			mLastAccelerometerSet = true;
		} else if (mSensor == mMagnetometer) {
			System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
			mLastMagnetometerSet = true;
		}
		if (mLastAccelerometerSet && mLastMagnetometerSet) {
			SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
			SensorManager.getOrientation(mR, mOrientation);
			float azimuthInRadians = mOrientation[0];
			// The azimuth from getOrientation lies between -pi and pi radians; adding 360 before
			// the modulo maps it into 0 to 360, so -90 becomes 270 and 45 stays 45.
			float azimuthInDegress = (float) (Math.toDegrees(azimuthInRadians) + 360) % 360;
			((QiblaCompassView) this.findViewById(R.id.qibla_compass)).setDirections(azimuthInDegress, VARIABLE.qiblaDirection);
			mCurrentDegree = -azimuthInDegress;
		}
		
		

	}

	@Override
	public void onStart() {
		super.onStart();
		// Connect the client.
		mClient.connect();
		// Made after connect() on mClient. onStop makes its matching call before disconnect().
		AppIndex.AppIndexApi.start(mClient, getAction(WEB_URL));
	}

	@Override
	public void onStop() {
		// Ends the indexing action while the client is still connected, reversing the order used
		// in onStart.
		AppIndex.AppIndexApi.end(mClient, getAction(WEB_URL));
		mClient.disconnect();
		super.onStop();
	}

	private Action getAction(Uri webUrl) {

		// A schema.org ViewAction titled with the qibla string; onStart and onStop pass the same
		// webUrl.
		Action viewAction = Action.newAction("http://schema.org/ViewAction", getString(R.string.qibla), webUrl, APP_URI);
		return viewAction;
	}

}
