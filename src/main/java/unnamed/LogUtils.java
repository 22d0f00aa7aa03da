/*
 * Writes debug-level messages to Android's log under one fixed tag.
 */
package unnamed;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {
    public static final String TAG = "music";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
