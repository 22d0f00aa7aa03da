package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times as text and the span between two times.
 */
public class DateUtil {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The instant millis (since 1970) in the format.
     */
    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * time1 minus time2 (both "yyyy-MM-dd HH:mm:ss") in whole units, or -1 when either can't be
     * read.
     */
    public static long getTimeSpan(String time1, String time2, DateUnit unit) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        try {
            return (format.parse(time1).getTime() - format.parse(time2).getTime()) / unit.millis;
        } catch (ParseException e) {
            return -1;
        }
    }
}
