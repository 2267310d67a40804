/*
 * Builds and configures the prayer-time calculator from user preferences and a stored location,
 * and caches the day's results as JSON in the default shared preferences. getPrayTime reads the
 * time zone, calculation method, Asr rule, high-latitude rule and per-prayer minute offsets, and
 * gets a location record from getDailyPrayerTimes. It then turns the calculator's "h:m" strings
 * into fractional hours and writes the record back to the cache. getDailyPrayerTimes reuses a
 * record cached today, or else falls back to a GPS fix or to the coordinates held in the static
 * fields. Those static latitude, longitude and timezone fields are shared state: getPrayTime
 * overwrites them on each call, and the fallback path reads them.
 */
package com.elnetia.azkar.prayer;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.services.GPSTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * This class handle creation and parameter tunning of Prayer Time ALgorithem
 *
 */
public class PrayTimeFactory
{
    /**
     * Initial coordinates, used until a location is known; they are copied into a new record when
     * GPS gives no usable fix.
     */
    public static final double DEFAULT_LONGITUDE = 99999999.0,  DEFAULT_LATITUDE = 99999999.0;
    public static final int GPS_REFRESH_TIME_IN_MINUTES = 3;
	/**
	 * Key under which the serialized DaylyPrayerTimes record is stored in the default shared
	 * preferences.
	 */
	public static final String DAYLY_PRAYER_TIMES_JSON = "dayly_prayer_times_json";
	
	/**
	 * When false, setCachedDaylyPrayTimes writes nothing and getCachedDailyPrayTimes returns null,
	 * so every request rebuilds the location.
	 */
	private static boolean useCashing = true;
	/**
	 * Last values used, shared across calls; getPrayTime overwrites them and getDailyPrayerTimes
	 * copies them into new records as a fallback.
	 */
	private static double 
			    timezone =3,
			    latitude =DEFAULT_LATITUDE, 
			    longitude=DEFAULT_LONGITUDE;

    /**
     * Record built by the latest getPrayTime call; it is filled with today's times and then saved
     * to the cache.
     */
    private static DaylyPrayerTimes dpt;
    /**
     * When true, getPrayTime returns a TestsPrayTime and skips all preference, location and cache
     * work.
     */
    public static boolean isTesting = false;



    public PrayTimeFactory()
    {


    }

    /**
     * A record cached today is returned as is, with its Hijri dates left alone. A record from an
     * older day keeps its coordinates unless it is null or its latitude and longitude sum to zero.
     * In that case a new record is built from GPS or from the static fields. Nothing is saved
     * here; getPrayTime stores the record after filling in the times.
     */
    public static DaylyPrayerTimes getDailyPrayerTimes(Context context)
    {
        DaylyPrayerTimes dt = PrayTimeFactory.getCachedDailyPrayTimes(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if ( dt != null && dt.diffDaysFromToday() == 0)
            return dt;


        //validate the geo coordinates if there are failed to load
        int hj = Integer.parseInt(pref.getString("hijry_date_adjust", context.getString(R.string.hijry_date_adjust_default_val)));
        // Latitude and longitude that sum to zero count as no location, for example 0/0 but also
        // 30/-30.
        if ( dt == null || (dt.getLatitude() + dt.getLongitude() == 0D) )
        {
            // Only location fields are set here; the timestamp of a non-GPS record, the time zone
            // on some branches and the prayer times are filled in later by getPrayTime.
            dt = new DaylyPrayerTimes();
            GPSTracker gps = new GPSTracker(context);
            if ( gps.canGetLocation() )
            {
                double lat = gps.getLatitude();
                double lng = gps.getLongitude();

                // A fix is used unless it is 0/0. Its timestamp is backdated 3 days
                // (1000*60*60*24*3 = 259,200,000 ms, within int range).
                if ( lat != 0 || lng != 0)
                {
                    //set the oldness more than 1 day old to try to load the new coordinates soon
                    dt.setLastUpdateTimeStamp(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3);
                    dt.setLatitude(lat);
                    dt.setLongitude(lng);
                    dt.setAddress(GPSTracker.getServiceAdress(context, dt.getLatitude(), dt.getLongitude()));
                }
                else
                {
                    // A 0/0 fix is not used; the last shared values are copied instead, and here
                    // the time zone as well.
                    dt.setLatitude(latitude);
                    dt.setLongitude(longitude);
                    dt.setTimeZone(timezone);
                }
            }
            else
            {
                // Without location access only the coordinates are copied; the time zone stays
                // unset until getPrayTime sets it.
                dt.setLatitude(latitude);
                dt.setLongitude(longitude);
            }
        }



        //make the java hijry date as update
        dt.setArabicHijryDate(   DateHigri.writeIslamicDate("ar", hj));
        dt.setEnglishHijryDate( DateHigri.writeIslamicDate("en", hj));

        return dt;
    }

    /**
     * The prayTimes argument is only an initial value and is always replaced. The result comes
     * from a calculator built by getPrayTime, which also refreshes the cache.
     */
    public static double[] getCachePrayTimes(Context context, double[] prayTimes)
    {
        double[] result = prayTimes;
            IPrayTime pt = PrayTimeFactory.getPrayTime(context);
            pt.getPrayerTimes();
            result =  pt.computeDayTimesLong();

        return result;
    }

    /**
     * Reads a minute offset stored as a string and moves any minus sign to the front, so "15-" and
     * "-1-5" both become -15. If parsing fails, defVal is parsed instead, so defVal must be a
     * valid integer.
     */
    private static int getOffset(Context context, String key,String defVal)
    {
    	int prayTimeOffsets = 0;
    	
    	 try
    		{
    		 	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

    			String val = pref.getString(key, defVal);
    			int n  = val.indexOf("-");
    			if ( n > -1 ) //must be the first in the string
    				val = "-" + val.replace("-", "");
    			prayTimeOffsets =  Integer.parseInt(val);
    		}catch (Exception ex)
    		{
    			prayTimeOffsets =  Integer.parseInt(defVal);
    		}
    	return prayTimeOffsets;
    }
    
    /**
     * Configures the calculator for the current date and time.
     */
    public static IPrayTime getPrayTime(Context context)
    {
        Date date = new Date();
        Calendar ca1 = Calendar.getInstance();
        ca1.setTime(date);

        return getPrayTime( context, ca1);
    }

    /**
     * The time zone is computed first, then the location, then the calculation settings. tune is
     * applied before getPrayerTimes so that the offsets affect the strings read back. The
     * resulting times overwrite the cached record, which makes it current for today.
     */
    public  static IPrayTime getPrayTime(Context context, Calendar calendar)
    {
        //if testing return the test value
        if ( isTesting)
            return getTestPrayer(context);

        List<String> nt ;
        double[] ret = {0, 0, 0, 0, 0, 0, 0};
        IPrayTime pt = new PrayTime(context);

        //Load the current location
        int savingTimeZoneOffset = Integer.parseInt( PreferenceManager.getDefaultSharedPreferences(context).getString("saving_time_zone_offset", "-1"));

        // The saving offset comes from "saving_time_zone_offset" (default -1) and is passed to
        // getSavingTimeUsing; the sum becomes both the calculator's zone and the shared timezone
        // field.
        timezone = pt.getBaseTimeZone() + pt.getSavingTimeUsing(savingTimeZoneOffset);
        // This call may rebuild the location from GPS; the record it returns is the one saved at
        // the end of this method.
        PrayTimeFactory.dpt = getDailyPrayerTimes(context);
        pt.setLat(dpt.getLatitude());
        pt.setLng(dpt.getLongitude());
        pt.setTimeZone(timezone);

        try
        {
            latitude = dpt.getLatitude();
            longitude = dpt.getLongitude();
        }
        catch (Exception e)
        {
            Log.e("azkar location", e.getMessage());
        }


        Log.d("PrayTimes", "TimeZone = " + pt.getBaseTimeZone()
                + "  daylightsaving = " + pt.detectDaylightSaving()
                + "  latitude = " +  dpt.getLatitude()
                + "  longitude = " +  dpt.getLongitude());


        //prepare the string for the details of the parameter used in prayerTime calculation 
        String prayerDeatailes = "{";//save the details
        prayerDeatailes += "TZon:"+pt.getBaseTimeZone();
        prayerDeatailes += ",Dlsave:"+pt.getSavingTimeUsing(savingTimeZoneOffset);
        prayerDeatailes += ",Lat:"+latitude;
        prayerDeatailes += ",Long:"+longitude;
        //end of part of saving the parameter

        pt.setCalendar(calendar);

        // The parse loop below expects the hour field to be a plain number before the colon.
        pt.setTimeFormat(pt.getTime24());

        // Each setting is stored as a string preference and parsed; a non-integer value throws
        // NumberFormatException here.
        int calcMethod = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pray_calc_method", "3"));
        prayerDeatailes += ",Calc:"+calcMethod;
        pt.setCalcMethod(calcMethod);

        int asrJuristic = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pray_asr_juristic", "0"));
        prayerDeatailes += ",Asr_j:"+asrJuristic;
        pt.setAsrJuristic(asrJuristic);

        int adjustHighLats = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pray_adjust_highLats", "0"));

        prayerDeatailes += ",Adj_highLat:"+adjustHighLats;
        pt.setAdjustHighLats(adjustHighLats);

        //preparing and giving tune output
        int[] prayTimeOffses =  new int[] {
                getOffset(context, "fajr_pray_times_offset","0"),
                getOffset(context, "sunrise_pray_times_offset","0"),
                getOffset(context, "duhr_pray_times_offset","0"),
                getOffset(context, "asr_pray_times_offset","0"),
                getOffset(context, "mghreb_pray_times_offset","0"),
                getOffset(context, "mghreb_pray_times_offset","0"),
                getOffset(context, "isha_pray_times_offset","0")
        };

        prayerDeatailes += ",Offsets:["+prayTimeOffses[0]+","+prayTimeOffses[1]+","+prayTimeOffses[2]+","+prayTimeOffses[3]+","+prayTimeOffses[4]+","+prayTimeOffses[5]+","+prayTimeOffses[6]+"]";
        
        // The seven offsets are in the order fajr, sunrise, duhr, asr, mghreb, mghreb, isha; the
        // fifth and sixth entries both read the mghreb key.
        pt.tune(prayTimeOffses);

        //get the prayer times as "hours:minutes" strings
        nt = pt.getPrayerTimes();
        // Each "h:m" becomes h + m/60, so "13:45" gives 13.75. An entry that fails to parse stays
        // 0. ret has seven slots, and the same catch drops any entry past the seventh.
        for (int i = 0; i < nt.size(); i++)
        {
            String[] ptStrings = nt.get(i).split(":");
            try 
            {
                ret[i] = Integer.parseInt(ptStrings[0]) * 1d + Integer.parseInt(ptStrings[1]) / 60d;
            } catch (Exception e) {}
        }
        
        
        //save the time of the cache
        dpt.setLastUpdateTimeStamp(System.currentTimeMillis());
        // The timestamp is set to now, so a later getDailyPrayerTimes call on the same day returns
        // this record from the cache.
        dpt.setTimeZone(timezone);
        dpt.setTodayPrayerTimes(ret);
        setCachedDaylyPrayTimes( context, dpt);



        return pt;
    }

    /**
     * A null record is stored as "{}", which getCachedDailyPrayTimes treats as nothing cached;
     * commit writes synchronously.
     */
    public static void setCachedDaylyPrayTimes(Context context, DaylyPrayerTimes dt)
    {

        if ( useCashing)
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            if ( dt != null)
            {
                Log.println(Log.VERBOSE, "Azkar", dt.toString() );
                String devJsonDailyModerator = gson.toJson(dt);
                pref.edit().putString(DAYLY_PRAYER_TIMES_JSON, devJsonDailyModerator).commit();
            }
            else
            {
                Log.println(Log.VERBOSE, "Azkar", "dt is null" );
                pref.edit().putString(DAYLY_PRAYER_TIMES_JSON, "{}").commit();
            }
        }

    }

    public static DaylyPrayerTimes getCachedDailyPrayTimes(Context context)
    {
        DaylyPrayerTimes dt= null;
        if ( useCashing)
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String json = pref.getString(DAYLY_PRAYER_TIMES_JSON, "{}");
            Gson gson = new Gson();
            try
            {

                // "{}" and the empty string both mean nothing is cached. Malformed JSON is logged
                // and null is returned, so the caller rebuilds the record.
                if ( !"{}".equalsIgnoreCase(json) && !"".equalsIgnoreCase(json))
                    dt = gson.fromJson(json, DaylyPrayerTimes.class);
            }
            catch (Exception ex)
            {
                Log.e("Azkar", "failed to load json string "+json, ex);
            }
        }
        return dt;
    }

    private static IPrayTime getTestPrayer(Context context)
    {
        return new TestsPrayTime(context);
    }
}
