/*
 * Converts a Gregorian date, shifted by a number of days, to a Hijri date using arithmetic day
 * counts, and formats it in Arabic or English. kuwaiticalendar does the conversion and returns an
 * eight-value array read through the FIELD_ indexes. The string writers take week-day and month
 * names from the tables using those fields. The month-bound helpers step a midnight Calendar
 * backward or forward using the Hijri day and month. Every public method starts from
 * Calendar.getInstance() or a Calendar the caller passes.
 */
package com.elnetia.azkar.prayer;

import java.util.Calendar;

/**
 * 
 * Calculate Hijry Date
 *
 */
public class DateHigri {

    /**
     * Index 0 is Sunday and 6 is Saturday, matching Calendar.DAY_OF_WEEK minus 1 as stored at
     * index 4 of the conversion result.
     */
    public static String wdNames[] = {
        "Ahad",    //0
        "Ithnin",    //1
        "Thulatha",  //2
        "Arbaa",     //3
        "Khams",       //4
        "Jumuah",      //5
        "Sabt",         //6
        
    };

    /**
     * Indexed by the zero-based Hijri month stored at FIELD_HIJRY_MONTH_NUM, and the MUHARRAM to
     * DHUL_HIJJA constants name the same indexes.
     */
    public static String iMonthNames[] = {        
        "Muharram",    //0
        "Safar",      //1
        "Rabi'ul Awwal", //2
        "Rabi'ul Akhir", //3
        "Jumadal Ula", //4
        "Jumadal Akhira", //5
        "Rajab",  //6
        "Sha'ban",   //7
        "Ramadan",  //8
        "Shawwal",  //9
        "Dhul Qa'ada",  //10
        "Dhul Hijja"  //11
        
    };
    
    public static String wdNamesAr[] = {        
    	"الاحد",    //0
        "الإثنين",    //1
        "الثلاثاء",  //2
        "الأربعاء",     //3
        "الخميس",       //4
        "الجمعة",      //5
        "السبت",         //6        
    };
    
    public static String iMonthNamesAr[] = {
    	"محرم",    //0
        "صفر",      //1
        "ربيع الأول", //2
        "ربيع الثاني", //3
        "جمادي الأول", //4
        "جمادي الثاني", //5
        "رجب",  //6
        "شعبان",   //7
        "رمضان",  //8
        "شوال",  //9
        "ذو القعدة",  //10
        "ذو الحجة"  //11    	
    	
    };
    
    public static int MUHARRAM = 0;
    public static int SAFAR = 1;
    public static int RABEI_AWAL = 2;
    public static int RABEI_AKHIRA = 3;
    public static int JUMADA_ULA = 4;
    public static int JUMADA_AKHIRA = 5;
    public static int RAJAB = 6;
    public static int SHABAN = 7;
    public static int RAMADAN = 8;
    public static int SHAWAL = 9;
    public static int DHUL_QADA = 10;
    public static int DHUL_HIJJA = 11;
    /**
     * Positions in the kuwaiticalendar result, where indexes 0 to 3 hold the Gregorian day,
     * zero-based month, year and Julian day.
     */
    public static int FIELD_HIJRY_WEEK_DAY = 4;
    public static int FIELD_HIJRY_DAY_OF_MONTH = 5;
    public static int FIELD_HIJRY_MONTH_NUM = 6;
    public static int FIELD_HIJRY_YEAR = 7;

	/**
	 * monthIndex is passed to kuwaiticalendar as a day offset, while the step back is taken from
	 * today. With 0, a Hijri day of 15 moves the date back 14 days, and day 1 leaves it unchanged.
	 */
	public static Calendar getDateOfBeginingOfHijryMonth(int monthIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		
		double[] hirjinDate = kuwaiticalendar(calendar, monthIndex);
		int dayN = (int) hirjinDate[FIELD_HIJRY_DAY_OF_MONTH];		
		int daysToGoBack = dayN - 1;
		if (daysToGoBack > 0) calendar.add(Calendar.DAY_OF_MONTH, daysToGoBack *-1);
		return calendar;
	}
	
	/**
	 * The first comparison uses the same values, so the loop runs at least once. It returns
	 * midnight of the first day whose unshifted Hijri month differs from the starting one, which
	 * is the first day of the following month.
	 */
	public static Calendar getDateOfLastOfHijryMonth(int monthIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		int currentMonthNumber = (int) kuwaiticalendar(calendar, monthIndex)[FIELD_HIJRY_MONTH_NUM];
		double[] hirjinDate = kuwaiticalendar(calendar, monthIndex);
		
		while (currentMonthNumber == hirjinDate[FIELD_HIJRY_MONTH_NUM]) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			hirjinDate = kuwaiticalendar(calendar, 0);
		}
		return calendar;
	}
	
	public static double[] kuwaiticalendar(int daysToNow) {
		return kuwaiticalendar(Calendar.getInstance(), daysToNow);
	}
	
	public static String writeIslamicDate(String language, int daysToNow) {
		return writeIslamicDate(Calendar.getInstance(), language, daysToNow);
	}
	
	public static String writeIslamicDateForWidget(String language, int daysToNow) {
		double[] hirjinDate = kuwaiticalendar(daysToNow);
		if ("ar".equalsIgnoreCase(language))
			return (int) hirjinDate[FIELD_HIJRY_DAY_OF_MONTH] + " " +
					iMonthNamesAr[(int)hirjinDate[FIELD_HIJRY_MONTH_NUM]] + " " +
					(int)hirjinDate[FIELD_HIJRY_YEAR] + " هـ ";
		else
			return (int) hirjinDate[FIELD_HIJRY_DAY_OF_MONTH] + " " +
					iMonthNames[(int) hirjinDate[FIELD_HIJRY_MONTH_NUM]] + " " +
					(int) hirjinDate[FIELD_HIJRY_YEAR] + " AH";
	}
	
	public static String writeMonthly(String language, int monthsToNow) {
		return writeMonthly(Calendar.getInstance(), language, monthsToNow);
	}	

    /**
     * The shift is applied to a clone, so the caller's Calendar is not changed. January and
     * February are treated as months 13 and 14 of the previous year, as the day count below
     * requires.
     */
    public static double[] kuwaiticalendar(Calendar today, int daysToNow) {
		
		Calendar shifted = (Calendar) today.clone();
		shifted.add(Calendar.DAY_OF_MONTH, daysToNow);

		double day, month, year, jd, iy, iln;
		double a, b, yn;
		day = shifted.get(Calendar.DAY_OF_MONTH);
		month = shifted.get(Calendar.MONTH);
		month = month + 1;
		year = shifted.get(Calendar.YEAR);
		if (month < 3) {
			year = year - 1;
			month = month + 12;
		}
		a = (Math.floor(year / 100));
        // This is the Gregorian century correction: for 2000, a is 20 and b = 2 - 20 + 5 = -13. It
        // is 0 before 1583, and in 1582 it becomes -10 only after 4 October.
        b = 2 - (int) a + Math.floor((int) a / 4);
        if (year < 1583)
        	b = 0;
        if (year == 1582) {
        	if (month > 10)
        		b = -10;
        	
        	if (month == 10) {
        		b = 0;
        		if (day > 4)
        			b = -10;
        	}
        }

        // Worked example for 1 March 2000: 2453019 + 122 + 1 - 13 - 1524 gives 2451605.
        jd = (int) ((365.25 * (year + 4716))) + ((int) (30.6001 * (month + 1))) + day + b - 1524;
        double correction = 0;
        if (jd > 2299160) {
        	a = (Math.floor((jd - 1867216.25) / 36524.25));
        	correction = 1 + a - Math.floor(a / 4);
        }
        // Gregorian date recomputed from the corrected Julian day (result not used)
        double jdb = jd + correction + 1524;
        a = Math.floor(((jdb - 122.1)) / 365.25);
        b = Math.floor((int) (365.25 * a));
        yn = Math.floor((jdb - b) / (30.6001));
        month = Math.floor(yn - 1);
        if (month > 12)
        	month = month - 12;
        day = jdb - b - (int) (30.6001 * yn);
        if (month < 3) {
        	year = a -4715;
	    } else {
	        year = a - 4716;
	    }
        
        int dow = 1 + (int) gmod(jd + 1, 7.0); //+1 for sunday
        
        
        double n;
        /* Calculate Hijri Date */
        a = jd - 1948084;
        n = Math.floor(a / 10631);
        a = a - (10631) * n;
        b = Math.floor((a - 0.1335) / 354.3666666666667);  
        iy = n * 30 + b;
        /* calculate Hijri Month */
        a = a - Math.floor(b * 354.3666666666667 + 0.1335);
        // Continuing the example, the day of year becomes 3864 - 3543 = 321, and floor(349.5001 /
        // 29.5) gives month 11. The day line below then gives 321 - 295 = 26.
        n = Math.floor((a + 28.5001) / 29.5);
        
        
        iln = n;
        // n can reach 13 at the end of a year. Clamping it to 12 keeps iln - 1 within the
        // twelve-name tables.
        if (iln == 13) {
        	iln = 12;
        }

        /* calculate Hijri Day */
        a = a - Math.floor(29.5001 * iln - 29);
        
        //returns today's day, month, year, then Julian day, today's weekday, Hijri day, Hijri month, Hijri year
        Calendar cal = Calendar.getInstance();
		// Indexes 0, 1, 2 and 4 come from the current clock rather than the shifted date. Only
		// index 3 (Julian day minus 1) and the Hijri day, month and year at 5 to 7 follow the
		// input.
		cal.setTimeInMillis(System.currentTimeMillis());
        return new double[]{cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.MONTH),cal.get(Calendar.YEAR), jd - 1, cal.get(Calendar.DAY_OF_WEEK) -1, a, iln -1, iy};
	}
    
    /**
     * The weekday name comes from index 4, so it reflects the current clock whatever daysToNow is.
     */
    public static String writeIslamicDate(Calendar calendar, String language, int daysToNow){
    	double[] date = kuwaiticalendar(calendar, daysToNow);
    	
    	if ("ar".equalsIgnoreCase(language)) {
    		return wdNamesAr[(int)date[FIELD_HIJRY_WEEK_DAY]] + ", " +
    				(int)date[FIELD_HIJRY_DAY_OF_MONTH] + " " +
    				iMonthNamesAr[(int)date[FIELD_HIJRY_MONTH_NUM]] + " " +
    				(int)date[FIELD_HIJRY_YEAR] + " هـ ";
    	} else
    		return wdNames[(int)date[FIELD_HIJRY_WEEK_DAY]] + ", " +
    				(int)date[FIELD_HIJRY_DAY_OF_MONTH] + " " +
    				iMonthNames[(int)date[FIELD_HIJRY_MONTH_NUM]] + " " +
    				(int)date[FIELD_HIJRY_YEAR] + " AH";
    }
    
    /**
     * monthsToNow is passed to kuwaiticalendar as a day count. The strings hold a br tag, so they
     * are meant for HTML text.
     */
    public static String writeMonthly(Calendar calendar, String language, int monthsToNow){
    	double[] date = kuwaiticalendar(calendar, monthsToNow);
    	if ("ar".equalsIgnoreCase(language))
    		return "مواقيت الصلاة لشهر " + iMonthNamesAr[(int)date[FIELD_HIJRY_MONTH_NUM]] + 
    				",<br/> " + (int) date[FIELD_HIJRY_YEAR] + " هـ ";
    	else
    		return "Monthly pray times " + iMonthNames[(int)date[FIELD_HIJRY_MONTH_NUM]] +
    				", <br/> " + (int)date[FIELD_HIJRY_YEAR] + " AH ";
    }
    
    //******** Support Functions ********
    /* gmod function modulus with possible negative numbers*/
	static double gmod(double n, double m) { return ((n%m)+m)%m; }
}
