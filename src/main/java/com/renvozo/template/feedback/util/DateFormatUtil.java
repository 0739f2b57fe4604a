package com.renvozo.template.feedback.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day of a date as text (year-month-day), to tell one day from the next.
 */
public class DateFormatUtil {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
