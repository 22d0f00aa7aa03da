/*
 * Shows a list of music search results passed in as JSON by the launching intent, and lets the
 * user pull down to append further pages, open a track in the player, or set a like. The search
 * text from the intent fills the search box and is sent again as the query filter with each page
 * request. Page and like requests go through HttpClient2 with this activity as the callback, and
 * the request code tells onResponse and onError which reply arrived. musicList is shared with the
 * adapter, and page holds the next page number.
 */
package com.norvilio.music.ui.main.home.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.main.hear.QueryAllMusicBean;
import com.norvilio.music.bean.music.MusicPlayBean;
import com.norvilio.music.ui.music.MusicPlayActivity;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.HearMusicAdapter;
import unnamed.HttpClient2;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class HomeHearSearchActivity extends BaseActivity implements HttpClient2.HttpCallback {

    public EditText etsearch;
    public TextView tvback;
    public RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; rows are appended in place and the adapter is notified,
     * so the adapter and this activity must keep the same list instance.
     */
    public List<QueryAllMusicBean.DataBean.DataxBean> musicList;
    public SmartRefreshLayout refreshLayout;
    public HearMusicAdapter musicAdapter;
    /**
     * Logged-in user read from SpUtils under "userinfo"; its id is sent with every page and like
     * request.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Next page to ask for. The first rows come from the intent's result, and paging starts at 2.
     */
    public int page=2;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hearsearch;
    }

    @Override
    public void initView() {
        String search1 = getIntent().getStringExtra("search");
        Gson gson=new Gson();
        // The "search" extra is the JSON of a full QueryAllMusicBean reply, and its inner data
        // list seeds musicList below.
        QueryAllMusicBean queryAllMusicBean = gson.fromJson(search1, QueryAllMusicBean.class);
        // The query text; it fills the search box and is reused as allName on every paging
        // request, so later pages follow the original query rather than any later edit of the box.
        String parame = getIntent().getStringExtra("parame");
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        //获取实例
        etsearch=findViewById(R.id.etsearch);
        tvback=findViewById(R.id.tvback);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        //绑定数据
        etsearch.setText(parame);
        //点击退出页面
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With load-more off, the pull-down refresh gesture is the only trigger for fetching
        // another page.
        refreshLayout.setEnableLoadMore(false);
        //设置recyclerView的展示样式
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeHearSearchActivity.this));
        musicList=new ArrayList<>();
        // Copied into a new list instead of used directly, so later pages can be appended to it.
        musicList.addAll(queryAllMusicBean.getData().getData());
        musicAdapter=new HearMusicAdapter(HomeHearSearchActivity.this,musicList);
        recyclerView.setAdapter(musicAdapter);
        // 请求下一页数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userId",userInfo.getUserId());
                    // The page number is advanced once a reply for it arrives. With page at 2, the
                    // first pull sends 2 and, after its reply, the next sends 3.
                    jsonObject.put("page",page);
                    // Page size for paging requests; the server is asked for 12 rows per page.
                    jsonObject.put("limit",12);
                    jsonObject.put("allName",parame);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                // Request code 201 routes this reply to the paging branch of onResponse.
                HttpClient2.getInstance().post(201,HomeHearSearchActivity.this,ApiConfig.BASE_URL+"music/selectMusicAll",requestBody);
            }
        });
        // A row click rebuilds the track as a MusicPlayBean and passes it to MusicPlayActivity
        // under the "music" extra.
        musicAdapter.setOnMusicClickListener(new HearMusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClick(QueryAllMusicBean.DataBean.DataxBean music) {
                // 触发播放歌曲的操作，可以根据音乐信息开始播放对应的歌曲
                MusicPlayBean musicPlayBean=new MusicPlayBean(music.getMusicName(),music.getSingerName(),music.getMusicLyric(),music.getIsLike(),music.getMusicId(),music.getMusicUrl(),music.getMusicCover());
                Intent intent = new Intent(HomeHearSearchActivity.this, MusicPlayActivity.class);
                intent.putExtra("music", musicPlayBean);
                startActivity(intent);
            }
        });
        musicAdapter.setOnLikeClickListener(new HearMusicAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(String musicId, boolean isLiked) {
                // 处理点赞按钮点击事件的逻辑，可以根据音乐信息进行相应的操作
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userId",userInfo.getUserId());
                    jsonObject.put("musicId",musicId);
                    // The like state is sent as "Y" or "N" rather than as a boolean.
                    jsonObject.put("status",isLiked ? "Y":"N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                // Request code 200 routes this reply to the like branch of onResponse.
                HttpClient2.getInstance().post(200,HomeHearSearchActivity.this,ApiConfig.BASE_URL+"music/saveMusicLike",requestBody);
            }
        });
        //搜索框的默认图标
        Drawable drawable=getResources().getDrawable(R.drawable.logo);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
        // needs these 50 by 50 bounds to be drawn at that size.
        drawable.setBounds(0,0,50,50);
        etsearch.setCompoundDrawables(drawable,null,null,null);
        //搜索框的确定按钮
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled here; returning true marks it as
                // consumed, and any other action returns false so the default handling runs.
                if(i== EditorInfo.IME_ACTION_SEARCH){
                    String keyword=textView.getText().toString().trim();
                    return true;
                }
                return false;
            }
        });
    }
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                case 1:        //接口成功
                    musicAdapter.notifyDataSetChanged();
                    break;
                case 0:        //网络异常
                    Toast.makeText(HomeHearSearchActivity.this,"网络连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
            return false;
        }
    });

    @Override
    public void initListener() {


    }

    @Override
    public void onResponse(int requestCode, Response data) {
        // Only HTTP status 200 reaches the per-request handling; any other status goes to the
        // generic error toast below.
        if(data.code()==200){
            switch (requestCode){
                case 200:
                    try {
                        Gson gson=new Gson();
                        // The body is read and parsed before switching threads. View updates are
                        // posted with runOnUiThread so they run on the UI thread whichever thread
                        // delivers this callback.
                        ResultBean resultBean=gson.fromJson(data.body().string(), ResultBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A like reply with a result code other than 200 shows that code
                                // in a toast; a success shows nothing.
                                if (resultBean.getCode() != 200) {
                                    Toast.makeText(HomeHearSearchActivity.this,String.valueOf(resultBean.getCode()),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 201:
                    try {
                        String json =data.body().string();
                        Gson gson=new Gson();
                        QueryAllMusicBean queryAllMusicBean=gson.fromJson(json,QueryAllMusicBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh();
                                // page advances on every successful paging reply, even an empty
                                // one. Starting at 2, an empty reply still moves it to 3.
                                page++;
                                // An empty page is treated as the end of the results: the list is
                                // left as it is and the layout is told there is no more data.
                                if(queryAllMusicBean.getData().getData().size()==0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    // Rows are appended, not replaced. For example, 12 seeded rows
                                    // plus a full page of 12 give 24 rows, and page becomes 3.
                                    musicList.addAll(queryAllMusicBean.getData().getData());
                                    musicAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a paging request started the refresh spinner, so only code 201 needs
                    // finishRefresh; page is not advanced here, so the next pull asks for the same
                    // page again.
                    if(requestCode==201) {
                        refreshLayout.finishRefresh();
                    }
                    Toast.makeText(HomeHearSearchActivity.this,"未知错误,请联系客服",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int requestCode, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A transport error is handled like a bad status: the spinner is stopped for a
                // paging request, page is left unchanged, and a toast is shown for either request.
                if(requestCode==201) {
                    refreshLayout.finishRefresh();
                }
                Toast.makeText(HomeHearSearchActivity.this,"未知错误,请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
