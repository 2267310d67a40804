/*
 * Displays the qibla bearing and a live compass: onCreate resolves the location, computes the
 * bearing with jitl into VARIABLE.qiblaDirection, prints it, and scales the compass, angle frame,
 * disclaimer and menu button to the screen. Between onResume and onPause the activity listens to
 * the accelerometer and magnetometer and, on each event once both have reported, sends the device
 * azimuth and the stored bearing to QiblaCompassView. An app-indexing client is connected in
 * onStart and released in onStop, with its action started after connecting and ended before
 * disconnecting.
 */
package com.elnetia.azkar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.astro.Direction;
import net.sourceforge.jitl.astro.Dms;
import net.sourceforge.jitl.astro.Location;

import android.content.Intent;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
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

public class QiblaActivity2 extends BaseActivityClass implements
		SensorEventListener {

	/**
	 * Used to access the device compass
	 * @field
	 */
	private SensorManager mSensorManager;

	/** Time table Adapter
	 * @field
	 */
	private SimpleAdapter timetableView;

	private ArrayList<HashMap<String, String>> timetable = new ArrayList<HashMap<String, String>>(
			7);
	/**
	 * Most recent accelerometer and magnetometer values; each flag turns true on the first reading
	 * from its sensor and never resets, so fusion starts only after both have reported.
	 */
	private float[] mLastAccelerometer = new float[3];
	private float[] mLastMagnetometer = new float[3];
	private boolean mLastAccelerometerSet = false;
	private boolean mLastMagnetometerSet = false;

	/**
	 * Reused buffers: a 9-value rotation matrix and the azimuth, pitch and roll angles in radians
	 * that getOrientation fills from it.
	 */
	private float[] mR = new float[9];
	private float[] mOrientation = new float[3];
	private float mCurrentDegree = 0f;
	private AdView mAdView;
	

	private AnalyticsManager am;



	private GoogleApiClient mClient;


	private Typeface font;

	private Sensor mAccelerometer;

	private Sensor mMagnetometer;

	float[] mGravity;
	float[] mGeomagnetic;
	
	/**
	 * Reads latitude and longitude from settings, defaulting to the daily prayer-time location,
	 * and stores the jitl north qibla bearing as a float in VARIABLE.qiblaDirection; it depends on
	 * VARIABLE.settings having been set in onCreate.
	 */
	private void calculaQiblaDirection()
	{
		
		DaylyPrayerTimes daylyPrayerTimes = PrayTimeFactory.getDailyPrayerTimes(this);
		
        Location gc = new Location(VARIABLE.settings.getFloat("latitude", (float) daylyPrayerTimes.getLatitude()),
        		VARIABLE.settings.getFloat("longitude", (float) daylyPrayerTimes.getLongitude()),
        		daylyPrayerTimes.getTimeZone(), 0);

        // Negative stored altitudes are clamped to sea level, so -5 becomes 0 while 30 stays 30.
        gc.setSeaLevel(VARIABLE.settings.getFloat("altitude", 0.0f)<0 ? 0 : VARIABLE.settings.getFloat("altitude", 0.0f));		// altitude, never negative
        gc.setPressure(VARIABLE.settings.getFloat("pressure", 1010));// atmospheric pressure, 1010 mb by default
        gc.setTemperature(VARIABLE.settings.getFloat("temperature", 10));

        
        DecimalFormat df = new DecimalFormat("#.###");
                
        Dms l1 = new Dms(gc.getDegreeLat());
        Dms l2 = new Dms(gc.getDegreeLong());

        
        // The result is shared statically; both the label in onCreate and each compass update read
        // it.
        double qibla = Jitl.getNorthQibla(gc).getDecimalValue(Direction.NORTH);
        VARIABLE.qiblaDirection = (float)qibla;
		
	}
	

	
	/**
	 * Scales each view's layout size and margins from design constants by the screen factors;
	 * findViewById needs the content view already set.
	 */
	private void resizeScreenItems(){
		
		FrameLayout a = (FrameLayout) this.findViewById(R.id.compace_frame);
		MarginLayoutParams mlpa = (MarginLayoutParams) a.getLayoutParams();
		mlpa.topMargin = (int) ((Constants.main_title_height + Constants.compass_top_margin)* Constants.getHeightFactor(this));
		mlpa.height = (int) (Constants.getHeightFactor(this)* Constants.compass_width_height);
		mlpa.width = (int) (Constants.getWidthFactor(this)* Constants.compass_width_height);



		QiblaCompassView qc = (QiblaCompassView) this.findViewById(R.id.qibla_compass);
		MarginLayoutParams mlpc = (MarginLayoutParams) qc.getLayoutParams();
		// Width and height both take the smaller factor, keeping the compass square: height factor
		// 2.0 and width factor 1.5 give sides of 1.5 times compass_width_height.
		mlpc.width = (int) (Constants.compass_width_height * ((Constants
				.getHeightFactor(this) > Constants.getWidthFactor(this)) ? Constants
				.getWidthFactor(this) : Constants
				.getHeightFactor(this)));
		mlpc.height = (int) (Constants.compass_width_height * ((Constants
				.getHeightFactor(this) > Constants.getWidthFactor(this)) ? Constants
				.getWidthFactor(this) : Constants
				.getHeightFactor(this)));        

		FrameLayout b = (FrameLayout) this.findViewById(R.id.qibla_angle_frame2);
		MarginLayoutParams mlpb = (MarginLayoutParams) b.getLayoutParams();
		mlpb.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));
		mlpb.width = (int) (Constants.compass_width_height * ((Constants
				.getHeightFactor(this) > Constants.getWidthFactor(this)) ? Constants
				.getWidthFactor(this) : Constants
				.getHeightFactor(this)));
		mlpb.height = (int) (Constants.compass_qibla_angle_text_height * Constants.getHeightFactor(this));
		

		//text
		TextView gps = (TextView) this.findViewById(R.id.qibla_disclamer_text);
		MarginLayoutParams mlpd = (MarginLayoutParams) gps.getLayoutParams();
		mlpd.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));

		
        ImageButton btn = (ImageButton) this.findViewById(R.id.mainMenuButtonImg);
        MarginLayoutParams mlpmain = (MarginLayoutParams) btn.getLayoutParams();
        // Centres the button in the bottom bar by halving the bar height minus the button height,
        // then adds three quarters of the border height before scaling.
        mlpmain.bottomMargin = (int) (Constants.getHeightFactor(this)
        		* ((Constants.bottom_actions_bar_height -Constants.main_menu_X_height)/2 + Constants.bottom_border_height*0.75f));
        mlpmain.height = (int) (Constants.getHeightFactor(this) * Constants.main_menu_X_height);
    	mlpmain.width = (int) (Constants.getWidthFactor(this) * Constants.main_menu_X_width);
	}

	// rounds a float half-up to the required number of decimal places
	public static BigDecimal round(float d, int decimalPlace) {
		// BigDecimal is built from the float's decimal string, so 0.25f rounds to 0.3 at one place
		// rather than depending on its binary expansion.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd;
	}
	
	private static SensorEventListener orientationListener;
	
	private static ThemeManager themeManager;
	
	private static boolean isTrackingOrientation = false;
	
	private void startTrackingOrientation(){
        // Registration results are false when a sensor is missing or cannot be enabled; they are
        // only logged.
        boolean result1 = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        boolean result2 = mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        Log.d("AzkarSensors", "res1 = " + result1 + " res2="+result2);
	}
	
	private void stopTrackingOrientation(){
		mSensorManager.unregisterListener(this,mAccelerometer);
		mSensorManager.unregisterListener(this,mMagnetometer);
		
	}
	



	static final Uri APP_URI = Uri
			.parse("android-app://com.elnetia.azkar/http/www.qibla-site.example/qibla");
	static final Uri WEB_URL = Uri.parse("http://www.qibla-site.example/qibla");


	public void onClick(View v) {
		if (v.getId() == R.id.mainMenuButtonImg) {
				Intent intent = new Intent(QiblaActivity2.this, MainMenu.class);
				// Returns to MainMenu with CLEAR_TOP, removing activities stacked above it, and
				// finishes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
				finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The shared settings are created on first use so calculaQiblaDirection can read saved
		// coordinates.
		if(VARIABLE.settings == null)
			VARIABLE.settings	= getSharedPreferences("settingsFile", 0);
		// Content view comes before the resize and label code, which find views by id.
		setContentView(R.layout.qibla_view);
		super.onCreate(savedInstanceState);
		this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.mAccelerometer =
			            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			    this.mMagnetometer =
			            mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		resizeScreenItems();
		// Computes VARIABLE.qiblaDirection, which the label below prints.
		calculaQiblaDirection();
		this.mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		font = Constants.getFont(QiblaActivity2.this);

		TextView tv = (TextView) this.findViewById(R.id.current_qibla);
		// One decimal place, sign inverted: a stored -72.46 prints as 72.5 next to the qibla text
		// and degree sign.
		tv.setText(getText(R.string.qibla) + " \u00b0"+String.valueOf(round(VARIABLE.qiblaDirection, 1).doubleValue()*-1));
		
		tv.setTypeface(font);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor(this) * 25f);

		
		TextView tvv = (TextView) this.findViewById(R.id.qibla_disclamer_text);
		tvv.setTypeface(font);
		tvv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.getFontFactor(this) * 10f);

		
		((QiblaCompassView) this.findViewById(R.id.qibla_compass)).setConstants((TextView) this.findViewById(R.id.bearing_north),getText(R.string.bearing_north),
				(TextView) this.findViewById(R.id.bearing_qibla),getText(R.string.bearing_qibla));
		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Open", "Qiblah");

		AdsUtil.showAds(R.id.adView, this);

	}

	@Override
	public void onPause() {

			// Unregistering here stops sensor events while the screen is paused; onResume
			// registers both sensors again.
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
	 * Caches whichever sensor reported, then, once both readings exist, derives the azimuth and
	 * pushes it with the qibla bearing to the compass view.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
			
				final Sensor mSensor = event.sensor;
		 	    if (mSensor == mAccelerometer) {
		 	        System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
		 	        mLastAccelerometerSet = true;
		 	    } else if (mSensor == mMagnetometer) {
		 	        System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
		 	        mLastMagnetometerSet = true;
		 	    }
		 	    if (mLastAccelerometerSet && mLastMagnetometerSet) {
		 	        SensorManager.getRotationMatrix(mR, null , mLastAccelerometer, mLastMagnetometer);
		 	        SensorManager.getOrientation(mR, mOrientation);
		 	        float azimuthInRadians = mOrientation[0];
		 	        // Azimuth in radians (-pi to pi) converts to degrees and is shifted by 360
		 	        // then reduced modulo 360, so -30 maps to 330 and 120 stays 120.
		 	        float azimuthInDegress = (float)(Math.toDegrees(azimuthInRadians)+360)%360;
		 	        ((QiblaCompassView) this.findViewById(R.id.qibla_compass)).setDirections(azimuthInDegress, VARIABLE.qiblaDirection);
		 	        mCurrentDegree = -azimuthInDegress;
		 	    }


	}

	@Override
    public void onStart() {
        super.onStart();

        // Connect the client.
        mClient.connect();
        // Made after connect() on mClient. The matching call in onStop comes before disconnect().
        AppIndex.AppIndexApi.start(mClient, getAction(WEB_URL));
    }

    @Override
    public void onStop() {
        // The indexing action is ended before the client disconnects, the reverse of onStart.
        AppIndex.AppIndexApi.end(mClient, getAction(WEB_URL));
        mClient.disconnect();
        super.onStop();
    }
    
    private Action getAction(Uri webUrl){
    
        // schema.org ViewAction with the qibla title and APP_URI. onStart and onStop pass WEB_URL.
        Action viewAction = Action.newAction("http://schema.org/ViewAction",
                getString(R.string.qibla), webUrl, APP_URI);
        return viewAction;
    }

}
