/*
 * A GSY video player view that keeps the standard behavior but builds its controls from the
 * music_layout resource instead of the default layout.
 */
package com.norvilio.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norvilio.music.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MuiscPlayer extends StandardGSYVideoPlayer {
    public MuiscPlayer(Context context) {
        super(context);
    }

    public MuiscPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_layout;
    }
}
