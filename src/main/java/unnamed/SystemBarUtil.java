package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status-bar helpers.
 */
public class SystemBarUtil {
    /**
     * setMode's mode for a light status bar with dark icons.
     */
    public static final int MODE_LIGHT = 3;

    /**
     * Lets the screen's content draw under a translucent status bar.
     */
    public static void setStatusBarTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The status bar's height in px.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Paints the status bar in the colour resource colorRes.
     */
    public static void setColor(Activity activity, int colorRes) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Status-bar icon mode: 3 draws the icons dark, for a light bar (the platform's light status
     * bar); other modes leave the icons as they are.
     */
    public static void setMode(Activity activity, int mode) {
        if (mode == MODE_LIGHT) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
