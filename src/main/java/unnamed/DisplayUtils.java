package unnamed;

import android.content.res.Resources;

/**
 * dp and px conversions by the screen's density (no context needed).
 */
public class DisplayUtils {

    /**
     * dp to px, rounded.
     */
    public static int dpToPxGlobal(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
