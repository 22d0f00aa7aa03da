package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * App-wide helpers: the application context, a double-tap guard and delayed work on the main
 * thread.
 */
public class AppContext {
    private static Context context;
    private static long lastClickTime;

    /**
     * Keeps the application as the app's context, with no tap yet, and starts the image-loader
     * settings.
     */
    public static ImageLoaderConfig.Builder with(Application application) {
        context = application;
        lastClickTime = 0;
        return new ImageLoaderConfig.Builder(application);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * True when the last tap that passed was less than ms ago; such a tap is dropped.
     */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isClickAllowed(int ms) {
        return !isFastClick(ms);
    }

    public static void postDelayed(long ms, DelayedTask task) {
        new Handler(Looper.getMainLooper()).postDelayed(task::run, ms);
    }
}
