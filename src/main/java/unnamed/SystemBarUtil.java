package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Status-bar helpers.
 */
public class SystemBarUtil {

    /**
     * Lets the screen's content draw under a translucent status bar.
     */
    public static void setStatusBarTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
