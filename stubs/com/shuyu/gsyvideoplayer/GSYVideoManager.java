package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served): knows the player that played last.
 */
public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /**
     * Called by a player when it starts playing.
     */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }

    /**
     * Stops the playing video and frees its player.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /**
     * Takes the playing video out of fullscreen; false when it wasn't in fullscreen.
     */
    public static boolean backFromWindowFull(Context context) {
        if (current == null || !current.isIfCurrentIsFullscreen()) {
            return false;
        }
        current.startWindowFullscreen(context, false, false);
        return true;
    }
}
