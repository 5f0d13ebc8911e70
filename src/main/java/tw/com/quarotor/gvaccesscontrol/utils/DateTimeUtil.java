package tw.com.quarotor.gvaccesscontrol.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between milliseconds since the epoch and the app's date texts, in the phone's zone.
 */
public class DateTimeUtil {

    public static String convertMillisecondsTimeToString_yyyymmdd_hhmmss(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(milliseconds));
    }

    public static long convertStringDateToMillisecondsTime(Date date) {
        return date.getTime();
    }
}
