package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's OrientationUtils (not served): turns the screen between portrait
 * and landscape on click. It follows no sensor.
 */
public class OrientationUtils {
    private Activity activity;
    private boolean landscape;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    /**
     * Turns the screen to landscape, or back to portrait when it is landscape.
     */
    public void resolveByClick() {
        if (activity == null) {
            return;
        }
        landscape = !landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Lets go of the screen.
     */
    public void releaseListener() {
        activity = null;
    }
}
