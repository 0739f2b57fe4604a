/*
 * Static helpers that format epoch milliseconds with SimpleDateFormat patterns and find the
 * weekday of a "yyyy-MM-dd" string. Each call builds a new formatter.
 */
package com.renvozo.beautyplusme.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static String getWeekDay(String date) {
        try {
            // The string is parsed as "yyyy-MM-dd" and reformatted with "E", giving the short
            // weekday name in the default locale.
            return new SimpleDateFormat("E").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives null, so callers must check for it.
            return null;
        }
    }

    public static String formatFileTimestamp(long millis) {
        // Gives 14 digits with no separators, for use in file names.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String formatSecondsMillis(long time) {
        // Formats seconds-of-minute and milliseconds. For example, 12345 ms becomes "12.345", six
        // characters, and is cut to "12.34".
        String date = new SimpleDateFormat("ss.SS", Locale.ENGLISH).format(new Date(time));
        if (TextUtils.isEmpty(date)) {
            return "00.00";
        }
        // Values longer than five characters are cut to five, which keeps two fraction digits.
        if (date.length() > 5) {
            return date.substring(0, 5);
        }
        return date;
    }
}
