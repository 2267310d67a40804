/*
 * Builds Arabic text for prayer-time widgets from an IPrayTime and a day offset. formatHHMM turns
 * fractional hours into zero-padded "HH:MM", or minutes with a suffix when under an hour. The long
 * titles put the Hijri date from DateHigri ahead of a phrase about the current or next prayer.
 */
package com.elnetia.azkar.utils;

import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;

import java.util.ArrayList;

public class AzkarStrings{

    /**
     * Pads values below 10 with one zero, so 7 becomes "07" and 12 stays "12".
     */
    public static String digits(int num) {
        return (num < 10) ? "0" + num : num + "";
    }

    /**
     * Takes fractional hours and truncates the minutes rather than rounding them: 1.75 gives
     * "01:45".
     */
    public static String formatHHMM(double time) {
        int hours, minutes;
        hours = (int) time;
        minutes = (int) ((time - hours) * 60);

        // Under one hour only the minutes are shown: 0.5 gives "30" followed by the suffix.
        if (hours > 0){
            return digits(hours) + ":" + digits(minutes);
        }
        else{
            return digits(minutes) + " د ";
        }

    }


    public static String getSmallWidgetTitle(int differenceDays) {
        return DateHigri.writeIslamicDateForWidget("ar",differenceDays);
    }
    public static String getLongWidgetTitle(IPrayTime praytime,int differenceDays) {

        String title;
        ArrayList<String> timeNames = praytime.getTimeNames();
        String min = "";

        // These values are formatted as fractional hours, and the checks below multiply by 60 to
        // compare them as minutes.
        min += formatHHMM(praytime.minutesAfterLastPrayTime());
        String remain = "";
        remain += formatHHMM(praytime.minutesToNextPrayTime());


        int index = praytime.getCurrectPrayIndex();
        // The GHOROB index is shown with the name at MGHREB.
        if (index == PrayTime.GHOROB)
            index = PrayTime.MGHREB;

        // Within 20 minutes of the last prayer, the title refers to that prayer. Past 3 minutes it
        // includes the elapsed time, so 0.1 h (6 minutes) takes the elapsed form; otherwise it
        // names the prayer alone.
        if (praytime.minutesAfterLastPrayTime()*60<20){
            //already happened
            if (timeNames != null) {
                if( praytime.minutesAfterLastPrayTime()*60>3)
                    title = "مضت " + min + " من " + timeNames.get(index) ;
                else
                    title = "وقت " +  timeNames.get(index) ;


            } else {
                title = "";
            }
        }
        else{
            //we are waiting for the next prayer
            if (timeNames != null) {
                int nextIndex = praytime.getNextPrayerTimeIndex();
                // substring(1) drops the first character of the next prayer's name before it is
                // joined to the prefix.
                title = "بقي " + remain + " ل"+timeNames.get(nextIndex).substring(1);

            } else {
                title = "";
            }
        }


        // When timeNames is null the phrase is empty, and only the date and the spacing remain.
        return getSmallWidgetTitle(differenceDays)+"      "+title;

    }
    public static String getLongWidgetTitle2(IPrayTime praytime,int differenceDays) {

        ArrayList<String> timeNames = praytime.getTimeNames();


        String remain = "";
        remain += formatHHMM(praytime.minutesToNextPrayTime());

        int index = praytime.getCurrectPrayIndex();
        index = PrayTime.FAJR;

        String smallWidgetTitle = getSmallWidgetTitle(differenceDays);
        // The remaining-time phrase is added only when timeNames is non-null, even though no name
        // is used in it.
        return timeNames != null ? smallWidgetTitle+"     "+"بقي " + remain : smallWidgetTitle;

    }
}
