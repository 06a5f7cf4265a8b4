/*
 * Formats millisecond timestamps and Date objects as strings with SimpleDateFormat patterns, and
 * parses such strings back to milliseconds. The Long, long and now-based overloads each convert to
 * a Date and end in formatDate(String, Date), so pattern handling lives in one place.
 */
package com.brirevan.i3launcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil4 {
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_TIME_SECOND = "HH:mm:ss";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MONTH_DAY = "MM-dd";

    public static String formatNow(final String format){
        return formatDate(format, new Date());
    }

    public static String formatMonthDay(long millis){
        return formatDate(FORMAT_MONTH_DAY, millis);
    }

    public static String getCurrentDateTime(){
        return formatNow(FORMAT_DATE_TIME);
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException.
     */
    public static String formatDate(final String format, final Long date){
        return formatDate(format, date.longValue());
    }

    public static String formatDate(final String format, final long date){
        Date currentTime = new Date(date);
        return formatDate(format, currentTime);
    }

    /**
     * Builds a new SimpleDateFormat per call with the default locale and time zone; an invalid
     * pattern throws IllegalArgumentException.
     */
    public static String formatDate(final String format, final Date date){
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    public static long parseTime(String date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Stays 0 when the text does not match the pattern; the ParseException is printed and not
        // rethrown.
        long ts = 0L;
        try {
            Date d = sdf.parse(date);
            ts = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }
}
