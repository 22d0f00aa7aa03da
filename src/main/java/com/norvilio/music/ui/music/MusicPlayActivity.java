/*
 * Shows the player screen for the track held by the app-wide MyApp.musicBinder. That covers cover
 * art, title, singer, lyrics, a seek bar with elapsed and total time, and controls that pause,
 * resume or seek the binder. A track passed in the Intent is saved under the "music" key in
 * SpUtils and started only if its URL differs from the saved one. Without an Intent track, the
 * saved track is shown instead. The seek bar first takes its values straight from the binder, then
 * follows PlayEvent messages delivered on the main thread: prepared, completed and progress. A
 * bottom popup lists the session's song list.
 */
package com.norvilio.music.ui.music;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.app.MyApp;
import com.norvilio.music.bean.main.hear.QueryEveryRecommentBean;
import com.norvilio.music.bean.music.MusicPlayBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.DateUtil;
import unnamed.KeyboardHelper;
import unnamed.LyricAdapter;
import unnamed.PlayEvent;
import unnamed.RoundedCornersTransform2;
import unnamed.ScreenUtil;
import unnamed.SongListAdapter;
import unnamed.SpUtils;
import unnamed.SystemBarUtil;
import com.bumptech.glide.request.RequestOptions;

public class MusicPlayActivity extends BaseActivity  {
    private SeekBar progressBar;
    private int duration;
    private ImageView coverImage;
    private LyricAdapter lyricAdapter;
    private TextView titleText;
    private TextView musicNameText;
    private ImageView favoriteButton;
    private SongListAdapter songAdapter;
    private ImageView likeButton;
    private MusicPlayBean musicBean;
    private ImageView nextButton;
    private TextView singerText;
    private List<QueryEveryRecommentBean.DataBean> songList;
    private RecyclerView lyricList;
    private View popupView;
    private RecyclerView popupList;
    private  TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Static state shared across instances: 0 after a "prepared" event, 3 after "completed";
     * progress events are ignored while it is 3.
     */
    public static int playState;
    /**
     * Index into modeIcons of the icon the next tap shows; starting at 1 makes the first tap show
     * list_loop.
     */
    private int playMode = 1;
    private ImageView modeButton;
    private List<Integer> modeIcons;
    private int currentPosition;
    private PopupWindow songListPopup;

    /**
     * Dims or restores the whole activity window; 0.5 while the popup is open, 1 after it closes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    private void showPopup() {
        // The popup, its list and its adapter are built once on first use and reused afterwards.
        if (popupView == null) {
            popupView = LayoutInflater.from(MusicPlayActivity.this).inflate(R.layout.item_of_popupwindow, null);
            // Full width and half the screen height.
            songListPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(MusicPlayActivity.this) /2);
            songListPopup.setAnimationStyle(R.style.AnimBottomPopup);
            songListPopup.setOutsideTouchable(true);
            popupList = popupView.findViewById(R.id.song_list);
            popupList.setLayoutManager(new LinearLayoutManager(MusicPlayActivity.this));
            songAdapter = new SongListAdapter(MusicPlayActivity.this, songList);
            popupList.setAdapter(songAdapter);
            songListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            // A removal in the popup also drops the entry from songList.
            songAdapter.setOnRemoveListener(new SongListAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int pos) {
                    songList.remove(pos);
                }
            });
        }
        setWindowAlpha(0.5f);
        // Shown above the navigation bar so the list isn't hidden under it.
        songListPopup.showAtLocation(coverImage, Gravity.BOTTOM, 0, KeyboardHelper.getNavigationBarHeight(MusicPlayActivity.this));

    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_play;
    }



    @Override
    public void initView() {
        // May be null, in which case the saved track is used further down.
        musicBean =getIntent().getParcelableExtra("music");
        songList = new ArrayList<>();

        if (musicBean!=null){
            MusicPlayBean music = (MusicPlayBean) SpUtils.getObject("music", MusicPlayBean.class);
            songList.add(new QueryEveryRecommentBean.DataBean(musicBean.getMusicName(),musicBean.getSingerName()));

            if (music !=null&&music.getMusicUrl() !=null) {
                // The same URL as the saved track means it is already loaded, so playback is not
                // restarted.
                if (!musicBean.getMusicUrl().equals(music.getMusicUrl())){
                    SpUtils.put("music", musicBean);
                    MyApp.musicBinder.play();
                }

            }else {
                SpUtils.put("music", musicBean);
                MyApp.musicBinder.play();
            }

        }




        // These two flags let the layout extend under the status bar, which is why the title gets
        // a status-bar-sized top margin below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The order here fixes what each playMode value means: 0 order, 1 list loop, 2 single
        // loop.
        modeIcons=new ArrayList<>();
        modeIcons.add(R.mipmap.order);
        modeIcons.add(R.mipmap.list_loop);
        modeIcons.add(R.mipmap.single_loop);
        progressBar = findViewById(R.id.progress);
        coverImage = findViewById(R.id.img_cover);
        ImageView backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.detail_title);
        musicNameText = findViewById(R.id.text_musicName);
        favoriteButton = findViewById(R.id.btnPlayCollect);
        likeButton = findViewById(R.id.btnPlayLike);
        modeButton = findViewById(R.id.btnPlayModeSwitch);
        ImageView previousButton = findViewById(R.id.btnPlayPrevious);
        ImageView toggleButton = findViewById(R.id.btnPlayToggle);
         nextButton = findViewById(R.id.btnPlayNext);
         singerText = findViewById(R.id.text_singer);
         lyricList = findViewById(R.id.lyric_list);
        ImageView shareButton = findViewById(R.id.iv_share);
        TextView commentText = findViewById(R.id.tv_comment);
        currentTimeText = findViewById(R.id.currentTime);
        totalTimeText = findViewById(R.id.totalTime);
        // Fills the seek bar at once from the binder instead of waiting for the next progress
        // event.
        if (MyApp.musicBinder.getMediaPlayer().isPlaying()){
            long position = MyApp.musicBinder.getCurrentPosition();
            long duration = MyApp.musicBinder.getDuration();
            String musicTime = DateUtil.formatTime(duration, new SimpleDateFormat("mm:ss"));
            progressBar.setMax((int) duration);
            totalTimeText.setText(musicTime);
            String currentTime = DateUtil.formatTime(position, new SimpleDateFormat("mm:ss"));
            progressBar.setProgress((int) position);
            currentTimeText.setText(currentTime);
        }else {
            // A non-zero paused position means a track was paused midway, so opening this screen
            // resumes it.
            if (MyApp.musicBinder.getPausedPosition() !=0){
                MyApp.musicBinder.resume();
                long position = MyApp.musicBinder.getCurrentPosition();
                long duration = MyApp.musicBinder.getDuration();
                String musicTime = DateUtil.formatTime(duration, new SimpleDateFormat("mm:ss"));
                progressBar.setMax((int) duration);
                totalTimeText.setText(musicTime);
                String currentTime = DateUtil.formatTime(position, new SimpleDateFormat("mm:ss"));
                progressBar.setProgress((int) position);
                currentTimeText.setText(currentTime);
            }

        }



        // Pushes the title below the status bar, since the window now draws beneath it.
        int i = SystemBarUtil.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        params.topMargin =i;
        titleText.setLayoutParams(params);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch (SeekBar seekBar) {
                // Seeks only when the thumb is released, so dragging doesn't trigger repeated
                // seeks.
                MyApp.musicBinder.seekTo (seekBar.getProgress ());
                String time = DateUtil.formatTime(seekBar.getProgress(), new SimpleDateFormat("mm:ss"));
                currentTimeText.setText(time);
            }
        });
        // Reached when no Intent track was passed: the saved track is shown and started if nothing
        // is playing.
        if (musicBean ==null){
            musicBean = (MusicPlayBean) SpUtils.getObject("music", MusicPlayBean.class);
            if (!MyApp.musicBinder.getMediaPlayer().isPlaying()) {
                MyApp.musicBinder.play();

            }
        }

        if (musicBean !=null){
            musicNameText.setText(musicBean.getMusicName());
            singerText.setText(musicBean.getSingerName());
            // The like button shows as selected when checkStatus is anything other than "Y".
            likeButton.setSelected(!musicBean.getCheckStatus().equals("Y"));
            lyricList.setLayoutManager(new LinearLayoutManager(this));
            lyricAdapter = new LyricAdapter(this, musicBean.getLyric());
            lyricList.setAdapter(lyricAdapter);
            Glide.with(this).load(musicBean.getMusicCover())//被加载的url
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform2(this, 25, 3)).placeholder(R.mipmap.pic))
                    .into(coverImage);//目标ImageView



        }




        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //动态切换模式icon
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace from the initial value 1: the taps show list_loop, then single_loop; at 3
                // it wraps to 0 and shows order; then the cycle repeats. Only the icon changes
                // here.
                if (playMode==3){
                    playMode=0;
                }
                Glide.with(MusicPlayActivity.this).load(modeIcons.get(playMode)).into(modeButton);
                playMode++;
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button acts as the pause toggle: selected means paused, which is why a
                // "completed" event marks it selected.
                favoriteButton.setSelected(!favoriteButton.isSelected());
                if(favoriteButton.isSelected()){
                    MyApp.musicBinder.pause();
                }else {
                    MyApp.musicBinder.resume();
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the previous one are ignored.
                if(AppContext.isFastClick(1000)){
                    return;

                }
                likeButton.setSelected(!likeButton.isSelected());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The next button opens the song-list popup here.
            showPopup();
        }
    });



    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is torn down so the popup window doesn't outlive it.
        if (songListPopup != null && songListPopup.isShowing()) {
            songListPopup.dismiss();
        }
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();

    }


    /**
     * Sticky delivery hands over the last posted PlayEvent when the subscriber registers, so a
     * late-opened screen still gets the duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlayEvent event) {

        // 1: 准备完成  2: 播放完成  3: 进度更新
        int type = event.getType();
        if (type == 1) {
            // A fresh prepare clears the completed state, so progress events are shown again.
            playState=0;

            // The event value is used as the seek bar maximum and as the total time text.
            duration = event.getValue();
            progressBar.setMax(duration);
            String musicTime = DateUtil.formatTime(duration, new SimpleDateFormat("mm:ss"));
            totalTimeText.setText(musicTime);
        }
        if (type == 2) {
            // Stays at 3 until the next "prepared" event; in between, every progress event is
            // dropped.
            playState=3;
            progressBar.setProgress(0);
            currentTimeText.setText("00:00");
            favoriteButton.setSelected(true);
        } else if (type == 3) {
            if (playState == 3){
                return;
            }
            currentPosition = event.getValue();
            // A value of -1 is skipped, leaving the last shown time and seek position unchanged.
            if (currentPosition==-1){
                return;
            }
            String currentTime = DateUtil.formatTime(currentPosition, new SimpleDateFormat("mm:ss"));
            currentTimeText.setText (currentTime);;
            progressBar.setProgress(currentPosition);

        }
    }


}
