/*
 * Static helpers that parse a date string to Unix seconds and format a Date with a pattern, both
 * using the default time zone.
 */
package app.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String parseToTimestamp(String timestr, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date date = simpleDateFormat.parse(timestr);
            long ts = date.getTime();
            // Milliseconds are divided by 1000 and truncated, so 1500 ms gives "1". Any parse or
            // pattern error returns an empty string.
            return String.valueOf(ts / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDate(Date date, String pattern) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }
}
