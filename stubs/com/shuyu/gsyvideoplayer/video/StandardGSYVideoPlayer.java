/*
 * The VideoView is made on the first startPlayLogic, is reused by later calls, and is removed
 * again by release. Once it is prepared, progressTask reposts itself each second to move the time
 * and the 0–100 bar, and it stops when no duration is known. Each time the controls are shown, any
 * pending hide is cancelled, and dismissTask is posted again only while playing. That way paused
 * or finished video keeps its controls on screen.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvilio.music.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served): a plain player view. It plays
 * its URL with Android's VideoView over a thumb, under the controls of the layout getLayoutId()
 * names (ids surface_container, thumb, start, back, title, current, progress, total, fullscreen,
 * layout_top, layout_bottom). startWindowFullscreen moves the view over the whole window, and a
 * second call moves it back.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected VideoView mVideoView;
    protected String mUrl;
    protected boolean mIsTouchWiget = true;
    protected boolean mShowFullAnimation;
    protected int mDismissControlTime = 2500;
    protected VideoAllCallBack mVideoAllCallBack;
    private boolean pausedByHost;
    private boolean fullscreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private float downX;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null && mVideoView.getDuration() > 0) {
                mCurrentTimeTextView.setText(formatTime(mVideoView.getCurrentPosition()));
                mProgressBar.setProgress(mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration());
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable dismissTask = () -> setControlsVisible(false);

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mTitleTextView = findViewById(R.id.title);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mStartButton.setOnClickListener(v -> {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
                mStartButton.setSelected(false);
            } else if (mVideoView != null) {
                mVideoView.start();
                mStartButton.setSelected(true);
            } else {
                startPlayLogic();
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoView != null && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo(seekBar.getProgress() * mVideoView.getDuration() / 100);
                }
            }
        });
        mTextureViewContainer.setOnTouchListener(this::onSurfaceTouch);
    }

    /**
     * The layout of the controls; subclasses name their own.
     */
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    /**
     * Takes the video's URL and title; playing starts with startPlayLogic.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored and true is always returned; in the library a true
        // cacheWithPlay caches the stream to disk while it plays.
        mUrl = url;
        mTitleTextView.setText(title);
        return true;
    }

    /**
     * Starts playing the URL from the start.
     */
    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        if (mVideoView == null) {
            mVideoView = new VideoView(getContext());
            mTextureViewContainer.addView(mVideoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
            mVideoView.setOnPreparedListener(mp -> {
                mThumbImageViewLayout.setVisibility(View.GONE);
                mTotalTimeTextView.setText(formatTime(mp.getDuration()));
                removeCallbacks(progressTask);
                post(progressTask);
                setControlsVisible(true);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl);
                }
            });
            mVideoView.setOnCompletionListener(mp -> {
                mStartButton.setSelected(false);
                setControlsVisible(true);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl);
                }
            });
        }
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        mStartButton.setSelected(true);
        GSYVideoManager.setCurrent(this);
        setControlsVisible(true);
    }

    /**
     * Pauses the video when its screen leaves the foreground.
     */
    public void onVideoPause() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mStartButton.setSelected(false);
            pausedByHost = true;
        }
    }

    /**
     * Plays on when the screen that paused the video comes back.
     */
    public void onVideoResume() {
        if (mVideoView != null && pausedByHost) {
            mVideoView.start();
            mStartButton.setSelected(true);
            pausedByHost = false;
        }
    }

    /**
     * Stops the video and frees its player; the thumb shows again.
     */
    public void release() {
        removeCallbacks(progressTask);
        removeCallbacks(dismissTask);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mTextureViewContainer.removeView(mVideoView);
            mVideoView = null;
        }
        mStartButton.setSelected(false);
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * Shows view (usually a cover image) until the video plays.
     */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether a sideways swipe over the video seeks it.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Whether the view fades in when it enters fullscreen.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /**
     * How long (ms) the controls stay after they show.
     */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /**
     * Moves the view over the whole window of context's activity (hiding the status bar when
     * statusBar, the action bar when actionBar); when it is there already, moves it back.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Unlike the library, which builds a second player instance in the window and returns
        // that, this moves this very view and returns itself, so the caller keeps one player
        // throughout.
        Activity activity = activityOf(context);
        int position = mVideoView == null ? 0 : mVideoView.getCurrentPosition();
        boolean playing = mVideoView != null && mVideoView.isPlaying();
        if (fullscreen) {
            ((ViewGroup) getParent()).removeView(this);
            normalParent.addView(this, normalIndex, normalParams);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
        } else {
            normalParent = (ViewGroup) getParent();
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (statusBar) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (actionBar && activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            if (mShowFullAnimation) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(300);
                startAnimation(fadeIn);
            }
        }
        fullscreen = !fullscreen;
        // The move takes the video's surface away; it picks up where it was once it has a new one.
        if (mVideoView != null) {
            mVideoView.seekTo(position);
            if (playing) {
                mVideoView.start();
            }
        }
        return this;
    }

    /**
     * Only horizontal movement is judged here: a swipe wider than a tenth of the view seeks, and
     * anything else toggles the controls. The library, when touch gestures are on, also changes
     * brightness and volume with vertical swipes.
     */
    private boolean onSurfaceTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = event.getX() - downX;
            if (mIsTouchWiget && mVideoView != null && mVideoView.getDuration() > 0
                    && Math.abs(moved) > view.getWidth() / 10f) {
                int target = mVideoView.getCurrentPosition() + (int) (moved / view.getWidth() * mVideoView.getDuration());
                mVideoView.seekTo(Math.max(0, Math.min(target, mVideoView.getDuration())));
            } else {
                setControlsVisible(mBottomContainer.getVisibility() != View.VISIBLE);
            }
        }
        return true;
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mTopContainer.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
        mStartButton.setVisibility(visibility);
        removeCallbacks(dismissTask);
        if (visible && mVideoView != null && mVideoView.isPlaying()) {
            postDelayed(dismissTask, mDismissControlTime);
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
