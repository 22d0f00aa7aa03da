/*
 * Shows one music sale entry: it plays the entry's media in a GSY video player with the cover as
 * background, fills in the entry's details, and lets the user call the seller, buy the entry or
 * open a similar one. The entry comes from one of two Intent extras, "musicsell" (sellItem) or
 * "musicselltest" (sellBean); every read prefers sellItem and falls back to sellBean, so at least
 * one must be present. initView reads the extras and the user info and builds the UI; initData
 * then has SellDetailPresenter request a first page of entries and submit the entry's music id,
 * both with the user's token. showSimilarList appends a received page to a two-column grid, and
 * playback pauses, resumes and is released with the screen's lifecycle.
 */
package com.norvilio.music.ui.main.home.util.sell;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.sell.QueryMuiscSellByIdBean;
import com.norvilio.music.bean.home.sell.QueryMusicSellBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.music.view.TestVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.norvilio.mvplibrary.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatView;
import unnamed.SystemBarUtil;
import unnamed.SellDetailAdapter;
import unnamed.SellDetailPresenter;
import unnamed.GridSpacingItemDecoration;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MusicSellDetailActivity extends BaseActivity<SellDetailPresenter> implements ChatView {
    private TextView nameView;
    private TextView arrangementView;
    private TextView playCountView;
    private TextView priceView;
    private TextView lyricView;
    private View lyricRow;
    private TextView musicTextView;
    private View musicTextRow;
    private TextView userNameView;
    private TextView styleView;
    private CircleImageView avatarView;
    private RecyclerView similarList;
    private SellDetailAdapter adapter;
    private View priceRow;
    private Button buyButton;
    /**
     * Filled from the "musicselltest" extra and read only when sellItem is null.
     */
    private QueryMuiscSellByIdBean.DataBean sellBean;
    /**
     * Filled from the "musicsell" extra, which is also the extra a similar-list click passes, so
     * screens opened from the grid always read this field.
     */
    private QueryMusicSellBean.DataBean.DataxBean sellItem;
    /**
     * Backing list of the similar-entries adapter; it is only appended to.
     */
    private List<QueryMusicSellBean.DataBean.DataxBean> sellList;
    private RegisterBean.DataBean userInfo;
    private DrawableTextView callButton;
    private TestVideoPlayer videoPlayer;
    /**
     * Also makes the status bar translucent, a side effect each time the layout id is requested.
     */
    @Override
    public int getLayoutId() {
        SystemBarUtil.setStatusBarTranslucent(MusicSellDetailActivity.this);
        return R.layout.activity_music_sell_detail;
    }

    /**
     * Relies on initView having set userInfo, sellItem and sellBean. The first body asks for page
     * 1 with a limit of 14, both sent as strings; the second sends the entry's music id under the
     * key serviceId.
     */
    @Override
    public void initData() {
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("limit","14");
            jsonObjectBody.put("page","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectBody.toString());
        presenter.queryMusicSellList(body, userInfo.getToken());

        JSONObject jsonObjectBody1 = new JSONObject();
        try {
            jsonObjectBody1.put("serviceId",sellItem!=null?sellItem.getMusicId():sellBean.getMusicId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectBody1.toString());
        presenter.submitService(body1, userInfo.getToken());
    }

    @Override
    public SellDetailPresenter createPresenter() {
        return new SellDetailPresenter();
    }

    public void handleResult(ResultBean resultBean) {

    }

    /**
     * Appends instead of replacing, so each page delivered here adds to the grid, then refreshes
     * the adapter.
     */
    public void showSimilarList(QueryMusicSellBean similarListBean) {
        sellList.addAll(similarListBean.getData().getData());
        adapter.notifyDataSetChanged();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * The extras are read first because every later field read chooses between them.
     */
    @Override
    public void initView() {
        sellItem = getIntent().getParcelableExtra("musicsell");
        sellBean = getIntent().getParcelableExtra("musicselltest");
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        videoPlayer = findViewById(R.id.video_player);
        nameView = findViewById(R.id.tv_name);
        styleView = findViewById(R.id.tv_style);
        arrangementView = findViewById(R.id.tv_arrangement);
        avatarView = findViewById(R.id.iv_avatar);
        userNameView = findViewById(R.id.tv_user_name);
        TextView priceTitle = findViewById(R.id.tv_price_title);
        priceView = findViewById(R.id.tv_price);
        priceRow = findViewById(R.id.rl_price);
        TextView musicTextTitle = findViewById(R.id.tv_music_text_title);
        musicTextView = findViewById(R.id.tv_music_text);
        musicTextRow = findViewById(R.id.rl_music_text);
        TextView lyricTitle = findViewById(R.id.tv_lyric_title);
        lyricView = findViewById(R.id.tv_lyric);
        lyricRow = findViewById(R.id.rl_lyric);
        TextView similarListTitle = findViewById(R.id.tv_list_title);
        similarList = findViewById(R.id.rv_similar_list);
        callButton = findViewById(R.id.bt_call);
        DrawableTextView buyMusic = findViewById(R.id.tv_buy);
        buyButton = findViewById(R.id.bt_buy);
        playCountView = findViewById(R.id.tv_bofang);
        // Two-column vertical staggered grid with a spacing of 6 between cells.
        similarList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        similarList.addItemDecoration(new GridSpacingItemDecoration(6));
        sellList = new ArrayList<>();
        adapter = new SellDetailAdapter(this,sellList);
        similarList.setAdapter(adapter);
        // A click starts another instance of this screen on top of this one, passing the clicked
        // entry as "musicsell".
        adapter.setOnItemClickListener(new SellDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMusicSellBean.DataBean.DataxBean sell) {
                Intent intent = new Intent(MusicSellDetailActivity.this,MusicSellDetailActivity.class);
                intent.putExtra("musicsell",sell);
                startActivity(intent);
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the seller's number filled in but does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (sellItem!=null?sellItem.getPhone():sellBean.getPhone())));
                startActivity(intent);
            }
        });
        videoPlayer.setUp( sellItem!=null?sellItem.getMusicUrl():sellBean.getMusicUrl(), true, "");
//增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumb view itself is given no image; the cover is drawn as the surface container's
        // background below.
        videoPlayer.setThumbImageView(imageView);
        // 封面图作为播放器背景
        RequestManager requests = Glide.with(videoPlayer.getSurface_container());
        requests.applyDefaultRequestOptions(new RequestOptions().centerCrop().placeholder(R.mipmap.default_head));
        // A CustomTarget is used so the loaded Drawable becomes the container's background instead
        // of an ImageView's content; onLoadCleared leaves that background unchanged.
        requests.load(sellItem!=null?sellItem.getCoverUrl():sellBean.getCoverUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                videoPlayer.getSurface_container().setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
//设置返回键
        videoPlayer.setDismissControlTime(60*60*24);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        // The player's back button goes through onBackPressed, so it gets the same callback
        // clearing as the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Playback starts here, before the text fields are filled.
        videoPlayer.startPlayLogic();
        nameView.setText(sellItem!=null?sellItem.getMusicName():sellBean.getMusicName());
        styleView.setText("类型: "+(sellItem!=null?sellItem.getMusicStyle():sellBean.getMusicStyle()));
        arrangementView.setText(sellItem!=null?sellItem.getArrangementType():sellBean.getArrangementType());
        RequestManager glide = Glide.with(avatarView);
        glide.applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.default_head));
        glide.load(sellItem!=null?sellItem.getHeadPortraits():sellBean.getHeadPortraits()).into(avatarView);
        playCountView.setText((sellItem!=null?sellItem.getPlayerCount()+"次播放":sellBean.getPlayerCount()+" 次播放"));
        userNameView.setText(sellItem!=null?sellItem.getUserName():sellBean.getUserName());
        // The price is shown with a leading ￥, which the buy handler strips again.
        priceView.setText("￥"+(sellItem!=null?sellItem.getMusicPrice():sellBean.getMusicPrice()));
        musicTextView.setText(sellItem!=null?sellItem.getMusicText():sellBean.getMusicText());
        lyricView.setText(sellItem!=null?sellItem.getLyric():sellBean.getLyric());
        // Name and price are read back from the views, so the payment uses exactly what the screen
        // shows.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musicName = nameView.getText().toString();
                // Drops the first character, the ￥ added above: "￥12.5" becomes "12.5".
                String price = priceView.getText().toString().substring(1);
                String merchantId =sellItem!=null? sellItem.getUserId():sellBean.getUserId();
                String merchantName = sellItem!=null?sellItem.getUserName():sellBean.getUserName();
                // PayBean gets the music name, the literal "1", the price, the buyer's phone, the
                // music id and the literal "GQCS"; the seller's id and name travel as separate
                // extras.
                PayBean payBean = new PayBean(musicName, "1", price, userInfo.getPhone(),
                        sellItem==null? sellBean.getMusicId():sellItem.getMusicId(), "GQCS");
                Intent intent = new Intent(MusicSellDetailActivity.this, MusicPayActivity.class);
                intent.putExtra("info", payBean);
                intent.putExtra("merchantId", merchantId);
                intent.putExtra("merchantName", merchantName);
                startActivity(intent);
            }
        });




    }

    @Override
    public void onBackPressed() {
        // Clears the player's callbacks before the normal back handling closes the screen.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing after the base class, with onResume resuming after it, keeps playback tied to
        // whether the screen is in the foreground.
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
        // GSYVideoManager.releaseAllVideos is a static call, and it runs on every destroy of this screen.
        GSYVideoManager.releaseAllVideos();

    }
}
