/*
 * Formats dates as strings in the device's default locale and time zone; each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package cn.valnetia.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Today one month ahead, as yyyy-MM-dd. */
    public static String getNextMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day when the next month is shorter, so a 31st becomes the last day
        // of a 30-day month.
        calendar.add(Calendar.MONTH, 1);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    /** Two digits, e.g. "03". */
    public static String getCurrentMonth() {
        return format(new Date(), "MM");
    }

    /** Two digits, e.g. "09". */
    public static String getCurrentDay() {
        return format(new Date(), "dd");
    }

    public static String timeStampToDate(long millis, String pattern) {
        // millis counts from the Unix epoch and is shown in the default time zone.
        return format(new Date(millis), pattern);
    }
}
