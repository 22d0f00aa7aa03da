package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's PlayerFactory (not served): remembers which player kind the
 * video views use.
 */
public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
