/*
 * Shows one music-education video: the launching Intent supplies the item either as "eduacation"
 * or as "eduacationinfo", and every displayed field and request reads from videoBean when it is
 * set, otherwise from detailBean. initView binds the views, sets up the video player with a
 * Glide-loaded frame as its cover, and wires the like, follow and related-video clicks, which post
 * JSON bodies through the presenter with the stored user's token. initData sends three requests:
 * fan and video counts, the first eight videos of the same type code, and the follow state.
 * Methods such as showFansAndVideoNum and showVideoList take the replies. The back key and
 * lifecycle overrides handle fullscreen, pause, resume and release of the player.
 */
package com.norvilio.music.ui.main.home.util.eduacation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.LikeBean;
import com.norvilio.music.bean.home.eduacation.MusicEduacationDetailGetFansandVideoNumBean;
import com.norvilio.music.bean.home.eduacation.QueryEduacationByIdBean;
import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.view.TestVideoPlayer;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tamsiree.rxui.view.likeview.RxShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ChatView;
import unnamed.EduacationVideoAdapter;
import unnamed.MusicEduacationDetailPresenter;
import unnamed.ScreenUtil;
import unnamed.SpUtils;
import unnamed.SystemBarUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MusicEduacationDetailActivity extends BaseActivity<MusicEduacationDetailPresenter> implements ChatView {
    public TestVideoPlayer videoPlayer;
    public CircleImageView avatar;
    public TextView userNameText,titleText,fansText,videoNumText,timeText,playCountText,likeCountText;
    public RecyclerView recyclerView;
    public Button followButton;
    public OrientationUtils orientationUtils;
    /**
     * Set when the screen is opened from a list or from another instance of this screen; when
     * present it takes priority over detailBean in every ternary below.
     */
    public QueryEduacationVideoBean.DataBean.DataxBean videoBean;
    public RegisterBean.DataBean userInfo;
    public EduacationVideoAdapter adapter;
    public List<QueryEduacationVideoBean.DataBean.DataxBean> videoList;
    public RxShineButton likeButton;
    /**
     * Read only when videoBean is null, so the ternaries below assume at least one of the two
     * extras was put on the Intent.
     */
    public QueryEduacationByIdBean.DataBean detailBean;
    @Override
    @SuppressLint("CheckResult")
    public void initView() {
        // The saved login record supplies the userId and token for every request here, and the
        // owner check that hides the follow button.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        SystemBarUtil.setColor(this, R.color.color_7b);
        SystemBarUtil.setMode(this, 3);
        videoBean = getIntent().getParcelableExtra("eduacation");
        if(videoBean ==null){
            detailBean =getIntent().getParcelableExtra("eduacationinfo");
        }

        videoPlayer = findViewById(R.id.videoplayer);
        avatar =findViewById(R.id.music_avatar);
        userNameText = findViewById(R.id.music_username);
        fansText = findViewById(R.id.music_fans_text);
        videoNumText = findViewById(R.id.music_videonum_text);
        followButton = findViewById(R.id.music_play_button);
        titleText = findViewById(R.id.music_728song);
        timeText = findViewById(R.id.music_time);
        playCountText = findViewById(R.id.music_728song_ploy);
        likeButton = findViewById(R.id.music_shinebutton);
        likeCountText = findViewById(R.id.music_like_text);
        TextView replayText = findViewById(R.id.music_loop_play_text);
        RecyclerView replayRecycler = findViewById(R.id.music_loop_play_recycler);
        TextView videoListText = findViewById(R.id.music_728song_list_text);
        recyclerView = findViewById(R.id.music_728song_recycler);
        // Tapping the count forwards to the like button, so both views go through the single like
        // handler below.
        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeButton.performClick();
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",userInfo.getUserId());
                    jsonObject.put("serviceId",videoBean!=null?videoBean.getTeachId():detailBean.getTeachId());
                    jsonObject.put("type","YYJY");
                    // The status sent is whatever isChecked() returns when this listener runs: "Y"
                    // when checked, "N" otherwise.
                    jsonObject.put("status",likeButton.isChecked()?"Y":"N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                // The like reply is handled in showLikeResult, which replaces likeCountText with
                // the returned value.
                presenter.requestLike(body,userInfo.getToken());
            }
        });
        // Two-column grid; the adapter keeps the same videoList instance, so showVideoList only
        // has to addAll into it and notify.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoList = new ArrayList<>();
        adapter = new EduacationVideoAdapter(this, videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EduacationVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryEduacationVideoBean.DataBean.DataxBean videoBean) {
                // A related video opens a new copy of this screen on top of the current one. Its
                // item goes under "eduacation", so the new copy takes the videoBean path.
                Intent intent = new Intent(MusicEduacationDetailActivity.this,MusicEduacationDetailActivity.class);
                intent.putExtra("eduacation", videoBean);
                startActivity(intent);
            }
        });

//外部辅助的旋转，帮助全屏
        videoPlayer = findViewById(R.id.videoplayer);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // The first argument is the stream URL and the last is the title shown in the player, both
        // from the same chosen item.
        videoPlayer.setUp(videoBean!=null?videoBean.getTeachUrl():detailBean.getTeachUrl(), true, videoBean!=null?videoBean.getTeachName():detailBean.getTeachName());
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions();
        // The cover is decoded from the video URL itself; Glide's frame time is in microseconds,
        // so 1000000L picks the frame at one second.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).frame(1000000L).centerCrop();
        RequestManager requestBuilder = Glide.with(this);
        // These defaults apply to loads made through this manager until they are replaced before
        // the avatar load below.
        requestBuilder.applyDefaultRequestOptions(options);
        requestBuilder.load(videoBean!=null?videoBean.getTeachUrl():detailBean.getTeachUrl()).into(imageView);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置全屏动画
        videoPlayer.setShowFullAnimation(true);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation is resolved first, then the player opens its fullscreen window with
                // both the action bar and status bar flags set to true.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(MusicEduacationDetailActivity.this, true, true);
            }
        });
//是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        requestBuilder = Glide.with(this);
        // The avatar load swaps the defaults to a placeholder only, so it does not inherit the
        // frame and cache options used for the cover.
        options = new RequestOptions().placeholder(R.drawable.avatar2);
        requestBuilder.applyDefaultRequestOptions(options);
        requestBuilder.load(videoBean!=null?videoBean.getHeadPortraits():detailBean.getHeadPortraits()).into(avatar);
        userNameText.setText(videoBean!=null?videoBean.getUserName():detailBean.getUserName());
        titleText.setText(videoBean!=null?videoBean.getTeachName():detailBean.getTeachName());
        timeText.setText(videoBean!=null?videoBean.getCreateTime():detailBean.getCreateTime());
        // The count is concatenated straight into the label; for example, 37 plays gives "37次播放".
        playCountText.setText((videoBean!=null?videoBean.getPlayerCount():detailBean.getPlayerCount())+"次播放");
        // Hides the follow button when the logged-in user is the video's uploader. INVISIBLE keeps
        // its layout space, so the row does not shift.
        if(userInfo.getUserId().equals(videoBean!=null?videoBean.getUserId():detailBean.getUserId())){
            followButton.setVisibility(View.INVISIBLE);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                if (AppContext.isFastClick(1000)) {
                    //快速多次点击只响应一次
                    return;
                }
                // The button is toggled before the request is sent. showFollowResult later reads
                // this same selected state to pick its message, so the state must not change
                // between click and reply.
                followButton.setSelected(!followButton.isSelected());
                if(followButton.isSelected()){
                    followButton.setTextColor(Color.parseColor("#ffffff"));
                    followButton.setText("已关注");
                }else {
                    followButton.setTextColor(Color.parseColor("#FF9D00"));
                    followButton.setText("+关注");
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",userInfo.getUserId());
                    jsonObject.put("attentionUserId",videoBean!=null?videoBean.getUserId():detailBean.getUserId());
                    // The new selected state is sent: "Y" when the button now reads as followed,
                    // "N" when it is unfollowed.
                    jsonObject.put("attentionStatus",followButton.isSelected()?"Y":"N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.requestFollow(body,userInfo.getToken());
            }
        });

    }


    @Override
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Counts are requested for the item's teachId, with the same id chosen the same way as
            // in the like request.
            jsonObject.put("serviceId", videoBean!=null?videoBean.getTeachId():detailBean.getTeachId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The three requests below are independent and are sent in sequence without waiting on
        // each other.
        presenter.requestFansAndVideoNum(body, userInfo.getToken());
        JSONObject jsonObjectv = new JSONObject();
        try {
            jsonObjectv.put("teachTypeCode", videoBean!=null?videoBean.getTeachTypeCode():detailBean.getTeachTypeCode());
            // Asks for page 1 with 8 items as strings. showVideoList appends without clearing, so
            // every successful reply adds to what is already shown.
            jsonObjectv.put("limit", "8");
            jsonObjectv.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody bodyv = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectv.toString());
        presenter.requestVideoList(bodyv, userInfo.getToken());
        JSONObject jsonObjectf = new JSONObject();
        try {
            // Follow state is queried for the uploader's userId, the same id that the follow click
            // sends as attentionUserId.
            jsonObjectf.put("userId", videoBean!=null?videoBean.getUserId():detailBean.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody bodyf = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectf.toString());
        presenter.requestFollowState(bodyf, userInfo.getToken());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_musiceduacationdetail;
    }

    /**
     * Labels are built from the reply's numbers; for example, fansNum 12 and videoNum 3 show "12
     * 粉丝" and "3 视频".
     */
    public void showFansAndVideoNum(MusicEduacationDetailGetFansandVideoNumBean bean) {
        fansText.setText(bean.getData().getFansNum() + " 粉丝");
        videoNumText.setText(bean.getData().getVideoNum() + " 视频");
    }

    public void showVideoList(QueryEduacationVideoBean bean) {
        // Only code 200 adds items; any other code shows the server's message and leaves the grid
        // unchanged.
        if (bean.getCode() == 200) {
            videoList.addAll(bean.getData().getData());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showFollowResult(ResultBean bean) {
        // Picks one of four toasts from the reply code and the button's current selected state, so
        // a follow and an unfollow report separately.
        if (bean.getCode() == 200) {
            if (followButton.isSelected()) {
                Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (followButton.isSelected()) {
                Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public MusicEduacationDetailPresenter createPresenter() {
        return new MusicEduacationDetailPresenter();
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    public void showLikeResult(LikeBean bean) {
        // On code 200 the returned data becomes the displayed count as text; for example, 5 shows
        // "5". Any other code keeps the old count.
        if(bean.getCode()==200){
            likeCountText.setText(String.valueOf(bean.getData()));
        }else {
            Toast.makeText(this, "点赞失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSavePlayerReturn(ResultBean bean) {
        String message = "SavaPlayerReturnV: 音乐教育播放量"+bean.getCode();


    }

    @Override
    public void onBackPressed() {
        // In fullscreen, a tap on the fullscreen button is simulated before the screen is left.
        if (ScreenUtil.isFullScreen(this)) {
            videoPlayer.getFullscreenButton().performClick();
        }
        // Clears the player callbacks so no player events reach this screen while it closes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. Fullscreen is handed to GSYVideoManager.backFromWindowFull, otherwise
        // the screen finishes directly, so onBackPressed is not reached through this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ScreenUtil.isFullScreen(this)) {
                GSYVideoManager.backFromWindowFull(this);
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground, and onResume resumes it.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared player manager, so playback stops with this screen.
        GSYVideoManager.releaseAllVideos();
        // The null check covers a screen destroyed before initView created the helper.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (videoList != null) {
            videoList = null;
        }
        videoPlayer = null;
    }
}
