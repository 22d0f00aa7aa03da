package com.norvilio.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;

/**
 * The app's video player: MuiscPlayer (its layout with a share button) that hands out its share
 * button, the container the video plays in and the text of the video's length.
 */
public class TestVideoPlayer extends MuiscPlayer {
    public TestVideoPlayer(Context context) {
        super(context);
    }

    public TestVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getShare() {
        return findViewById(R.id.share);
    }

    public ViewGroup getSurface_container() {
        return mTextureViewContainer;
    }

    /**
     * The video's length as the player shows it ("mm:ss"), once it has loaded.
     */
    public TextView getTotalSize() {
        return mTotalTimeTextView;
    }
}
