/*
 * Shows a Qibla compass screen. onCreate scales the layout views with the Constants screen factors
 * and computes the Qibla bearing into the shared VARIABLE.qiblaDirection through Jitl. It then
 * shows that bearing negated and rounded to one decimal. Between onResume and onPause the activity
 * listens to the orientation sensor, and each reading passes the rounded heading and the stored
 * bearing to QiblaCompassView. onStart and onStop connect a GoogleApiClient and bracket the visit
 * with App Indexing view reports, so each start report is closed by an end report for the same
 * action.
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class QiblaActivityBackup_deleted extends BaseActivityClass implements SensorEventListener {

    private static ThemeManager themeManager;
    private SensorManager mSensorManager;


    private static SensorEventListener orientationListener;
    /**
     * Static, so it is shared by every instance of this activity. It holds the result of
     * registerListener, so a failed registration leaves it false and the next onResume tries
     * again.
     */
    private static boolean isTrackingOrientation = false;

    private GoogleApiClient mClient;
    private AnalyticsManager am;
    private ArrayList<HashMap<String, String>> timetable = new ArrayList<HashMap<String, String>>(7);

    float[] mGeomagnetic;
    float[] mGravity;

    /**
     * Both URIs go into the view action built in onStart and in onStop, so the start and end
     * reports describe the same page.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.elnetia.azkar/http/www.app-site.example/qibla");
    static final Uri WEB_URL  = Uri.parse("http://www.app-site.example/qibla");

    private SimpleAdapter timetableView;

    private Typeface font;


    /**
     * Builds a Jitl Location from the saved latitude and longitude, falling back to the daily
     * prayer times' coordinates when those keys are absent, and uses the prayer times' time zone.
     * It returns nothing and only writes VARIABLE.qiblaDirection, which onCreate and
     * onSensorChanged read afterwards.
     */
    private void calculaQiblaDirection() {

        DaylyPrayerTimes daylyPrayerTimes = PrayTimeFactory.getDailyPrayerTimes(this);

        Location coordenadas = new Location(VARIABLE.settings.getFloat("latitude", (float) daylyPrayerTimes.getLatitude()),
                VARIABLE.settings.getFloat("longitude", (float) daylyPrayerTimes.getLongitude()),
                daylyPrayerTimes.getTimeZone(), 0);
        // Negative saved altitudes are clamped to sea level, so -12 becomes 0 while 35 stays 35.
        coordenadas.setSeaLevel(VARIABLE.settings.getFloat("altitude", 0.0f) < 0.0 ? 0 : VARIABLE.settings.getFloat("altitude", 0.0f));
        coordenadas.setPressure(VARIABLE.settings.getFloat("pressure", 1010));
        coordenadas.setTemperature(VARIABLE.settings.getFloat("temperature", 10));
        DecimalFormat decimalFormat = new DecimalFormat("#.###");

        Dms latitudeAngle = new Dms(coordenadas.getDegreeLat());
        Dms longitudeAngle = new Dms(coordenadas.getDegreeLong());

        // The north-referenced Qibla bearing, as a decimal value, is narrowed to float before it
        // is stored in shared state.
        VARIABLE.qiblaDirection = (float) Jitl.getNorthQibla(coordenadas).getDecimalValue(Direction.NORTH);

    }

    /**
     * Set main layout items across the screen
     */
    private void resizeScreenItems() {
        ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) ((ImageButton) this.findViewById(R.id.mainMenuButtonImg)).getLayoutParams();
        // Three quarters of the bottom border plus half the gap between the actions bar and the
        // button centres the button in the bar. For example, border 40, bar 100, button 60 and
        // factor 1.5 give (30 + 20) * 1.5 = 75.
        btnParams.bottomMargin = (int) (((Constants.bottom_border_height * 0.75f) + ((Constants.bottom_actions_bar_height - Constants.main_menu_X_height) / 2)) * Constants.getHeightFactor(this));
        btnParams.height = (int) (Constants.main_menu_X_height * Constants.getHeightFactor(this));
        btnParams.width = (int) (Constants.main_menu_X_width * Constants.getWidthFactor(this));

        ViewGroup.MarginLayoutParams mainLayoutParams = (ViewGroup.MarginLayoutParams) ((FrameLayout) this.findViewById(R.id.compace_frame)).getLayoutParams();
        mainLayoutParams.topMargin = (int) ((Constants.main_title_height + Constants.compass_top_margin) * Constants.getHeightFactor(this));
        mainLayoutParams.height = (int) (Constants.compass_width_height * Constants.getHeightFactor(this));
        mainLayoutParams.width = (int) (Constants.compass_width_height * Constants.getWidthFactor(this));

        ViewGroup.MarginLayoutParams compassLayoutParams = (ViewGroup.MarginLayoutParams) ((QiblaCompassView) this.findViewById(R.id.qibla_compass)).getLayoutParams();
        // Both sides use the smaller of the two factors, so the compass stays square and fits
        // either axis. Factors 1.5 and 1.2 give 1.2 * compass_width_height for width and height,
        // while the frame above scales each axis separately.
        compassLayoutParams.width = compassLayoutParams.height = (int) ((Constants.getHeightFactor(this) > Constants.getWidthFactor(this) ? Constants.getWidthFactor(this) : Constants.getHeightFactor(this)) * Constants.compass_width_height);

        ViewGroup.MarginLayoutParams QiblaAngleFrameParams = (ViewGroup.MarginLayoutParams) ((FrameLayout) this.findViewById(R.id.qibla_angle_frame2)).getLayoutParams();
        QiblaAngleFrameParams.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));
        // Same smaller-factor width as the compass, so the angle text frame lines up with it.
        QiblaAngleFrameParams.width = (int) ((Constants.getHeightFactor(this) > Constants.getWidthFactor(this) ? Constants.getWidthFactor(this) : Constants.getHeightFactor(this)) * Constants.compass_width_height);
        QiblaAngleFrameParams.height = (int) (Constants.compass_qibla_angle_text_height * Constants.getHeightFactor(this));

        ViewGroup.MarginLayoutParams QiblaDisclamerParams = (ViewGroup.MarginLayoutParams) ((TextView) this.findViewById(R.id.qibla_disclamer_text)).getLayoutParams();
        QiblaDisclamerParams.topMargin = (int) (Constants.compass_top_margin * Constants.getHeightFactor(this));
    }

    /**
     * Going through Float.toString rounds the float's short decimal form, not its exact binary
     * value. With 2.675f and two places, "2.675" rounds half up to 2.68, whereas the exact value
     * 2.67499995… would give 2.67.
     */
    public static BigDecimal round(float d, int decimalPlace) {

        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    /**
     * Registers this activity for the deprecated TYPE_ORIENTATION sensor at game rate, at most
     * once while the flag is true.
     */
    private void startTrackingOrientation() {
        if (!isTrackingOrientation) {
            isTrackingOrientation = mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void stopTrackingOrientation() {
        if (isTrackingOrientation) {
            // Removes this listener from every sensor it was registered for.
            mSensorManager.unregisterListener(this);
            isTrackingOrientation = false;
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.mainMenuButtonImg) {
            // CLEAR_TOP drops any activities stacked above an existing MainMenu, and finish() then
            // closes this screen too.
            Intent intent = new Intent(this, MainMenu.class);
            // Set the flags *BEFORE* calling startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loaded here because calculaQiblaDirection reads VARIABLE.settings.
        if (VARIABLE.settings == null){
            VARIABLE.settings = getSharedPreferences("settingsFile", 0);
        }

        this.setContentView(R.layout.qibla_view);
        super.onCreate(savedInstanceState);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        resizeScreenItems();
        // Must come after setContentView, because resizeScreenItems looks views up. It must also
        // come before the text below, which prints the computed bearing.
        calculaQiblaDirection();

        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


        font = Constants.getFont(this);

        TextView currentQibla = (TextView) this.findViewById(R.id.current_qibla);
        // Shows the bearing negated: a stored 136.74 rounds to 136.7 and displays as "-136.7"
        // after the " °" sign.
        currentQibla.setText(getText(R.string.qibla) + " °" + (round(VARIABLE.qiblaDirection, 1).doubleValue() * -1));
        currentQibla.setTypeface(font);
        currentQibla.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 * Constants.getFontFactor(this));

        TextView disclamer = (TextView) this.findViewById(R.id.qibla_disclamer_text);
        disclamer.setTypeface(font);
        disclamer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 * Constants.getFontFactor(this));

        QiblaCompassView qibla_compass = (QiblaCompassView) this.findViewById(R.id.qibla_compass);
        // Hands the compass the two label views and their texts.
        qibla_compass.setConstants((TextView) this.findViewById(R.id.bearing_north), getText(R.string.bearing_north),
                (TextView) this.findViewById(R.id.bearing_qibla), getText(R.string.bearing_qibla));

        am = new AnalyticsManager(this);
        am.sendViewAnalytics("Open", "Qiblah");

    }

    @Override
    public void onPause() {
        // Stopping on pause pairs with starting on resume, so sensor events arrive only while the
        // screen is in the foreground.
        stopTrackingOrientation();
        super.onPause();
    }

    @Override
    public void onResume() {
        startTrackingOrientation();
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees, rounded to a whole degree, so 87.6 becomes 88. The
        // compass view is looked up again on every event.
        float compassHeading = Math.round(event.values[0]);
        QiblaCompassView qibla_compass = (QiblaCompassView) this.findViewById(R.id.qibla_compass);
        qibla_compass.setDirections(compassHeading, VARIABLE.qiblaDirection);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Connect comes first, so the start report below goes through a client that has already
        // been asked to connect.
        mClient.connect();

        // The start report carries WEB_URL, as the matching report in onStop does.
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                getString(R.string.qibla), WEB_URL, APP_URI);
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                getString(R.string.qibla), WEB_URL, APP_URI);
        // Reported before mClient.disconnect(), mirroring onStart, where the report follows mClient.connect().
        AppIndex.AppIndexApi.end(mClient, viewAction);

        mClient.disconnect();
        super.onStop();
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }
}
