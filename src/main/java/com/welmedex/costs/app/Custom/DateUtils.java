package com.welmedex.costs.app.Custom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. A new SimpleDateFormat is made per call, so these are safe on any
 * thread. Formatting a null date gives "", parsing text that does not fit gives null.
 */
public class DateUtils {

    public static final String YMD = "yyyy-MM-dd";
    public static final String YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * "yyyy-MM-dd HH:mm", the form the local icosts table stores.
     */
    public static String DateStr(Date date) {
        return parseStr(date, YMD_HM);
    }

    /**
     * "HH:mm"
     */
    public static String timeStr(Date date) {
        return parseStr(date, "HH:mm");
    }

    public static String parseStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads yyyy-MM-dd text; unpadded parts such as "1990-1-1" are accepted too.
     */
    public static Date parseDate(String str) {
        return parseDate(str, YMD);
    }

    public static Date parseDate(String str, String pattern) {
        if (str == null || str.trim().isEmpty() || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Days in the month; month is zero-based like Calendar (1 = February).
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is 1-12; (2024, 3, 1) gives "2024-03-01".
     */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
