package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Show dates for display.
 */
public class DateUtils {

    /**
     * A date "yyyy-MM-dd" (anything after it is ignored) as "yyyy年M月d日 EEEE", e.g.
     * "2024-05-01" gives "2024年5月1日 星期三"; text that is no such date comes back as it is.
     */
    public static String format(String date) {
        try {
            return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
