/*
 * Shows every user's hot topics in a paged list with pull-to-refresh and load-more, and opens a
 * topic's detail screen on tap. initView wires the list, adapter and refresh layout and then calls
 * autoRefresh; the refresh callback resets page and calls loadTopics, while load-more calls it
 * with the page left as is. loadTopics posts the page number and reads the reply into topicList,
 * the list the adapter draws, using the layout's refreshing state to choose between replacing and
 * appending. A popup from the more button leads to sending a topic or to the topic management
 * screen.
 */
package com.norvilio.music.ui.main.home.util.topic;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.QueryTopicBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.HotTopicAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class HomeMusicHotTopicActivity extends BaseActivity {//音乐话题
    private TextView manageTopicText;
    private TextView sendTopicText;
    //当前页
    private int page = 1;

    private ImageView backButton;
    private ImageView moreButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotTopicAdapter adapter;
    //用户登录对象
    private RegisterBean.DataBean userInfo;
    private List<QueryTopicBean.DataBean.DataxBean> topicList;
    private OkHttpClient httpClient;

    private View popupView;
    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_music_hot_topic;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();

    }

    /**
     * Called by both refresh and load more. Refresh sends page 1 again; load more the next page,
     * and the page goes back to 1 after an empty reply.
     */
    private void loadTopics() {
        //创建需要向服务器传递的数据
        JSONObject obj = new JSONObject();
        try {
            // Post-increment: after a refresh sets page to 1, the body carries 1 and page becomes
            // 2, and the next load-more sends 2 and leaves 3. If that request fails, the page-- in
            // the callback returns it to 2, so a retry asks for the same page.
            obj.put("page",page++);
            // The limit is sent as the string "100", while page is sent as a number.
            obj.put("limit","100");
        }catch (JSONException je){
            je.printStackTrace();
        }
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        //给创建要发送的请求对象
        Request.Builder builder = new Request.Builder();
        //给post的参数赋值
        builder.post(body);
        //请求的地址
        builder.url(ApiConfig.BASE_URL+"discussionhot/selectAllDiscussionHot");
        // userInfo comes from initView. The token is the only user credential sent; the body
        // carries no user id.
        builder.header("Authenticator-token", userInfo.getToken());
        //创建一个request对象
        Request request = builder.build();
        //把请求加入到请求队列中
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // onFailure runs on an OkHttp thread, so the toast, the layout calls and the page
                // rollback are moved to the main thread, where the refresh and load-more callbacks
                // also change page.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeMusicHotTopicActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        page--;
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //成功后回调
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    QueryTopicBean bean = gson.fromJson(response.body().string(), QueryTopicBean.class);
                    if (bean.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty page ends paging. On a refresh the list is emptied and
                                // redrawn; either way the footer is marked as having no more data
                                // and page goes back to 1.
                                if (bean.getData().getData().size()==0){
                                    if (refreshLayout.isRefreshing()){
                                        topicList.clear();
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishRefresh();//完成刷新
                                    }
                                    refreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                                    page=1;
                                }else {
                                    // A refresh drops the old rows before adding the new page,
                                    // while a load-more appends to them. Both finish calls are
                                    // made whichever gesture started the load.
                                    if (refreshLayout.isRefreshing()){
                                        topicList.clear();
                                    }
                                    topicList.addAll(bean.getData().getData());
                                    refreshLayout.finishLoadMore();//完成加载
                                    refreshLayout.finishRefresh();//完成刷新
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached for a non-200 HTTP status or a non-200 code in the body. Like onFailure,
                // it reports failure, stops both indicators and rolls page back.
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeMusicHotTopicActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        page--;
                    }
                });
            }
        });

    }

    @Override
    public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_hot_topic_back);
        TextView textView = findViewById(R.id.tv_hot_topic_title);
        moreButton = findViewById(R.id.iv_hot_topic_more);
        refreshLayout = findViewById(R.id.refresh_layout_hot_topic);
        recyclerView = findViewById(R.id.rv_hot_topic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        topicList = new ArrayList<>();
        adapter = new HotTopicAdapter(this,topicList);
        recyclerView.setAdapter(adapter);//设置adapter
        adapter.setOnItemClickListener(new HotTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryTopicBean.DataBean.DataxBean data) {
                Intent intent = new Intent(HomeMusicHotTopicActivity.this, MusicTopicDetailActivity.class);
                // Passes the whole topic bean to MusicTopicDetailActivity under the key "topic".
                intent.putExtra("topic",data);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(this::onBackClick);
        moreButton.setOnClickListener(this::onMoreClick);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 before loading; onLoadMore keeps the
                // current page.
                page = 1;
                loadTopics();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) { loadTopics();
            }
        });
        // Starts the first load through the refresh callback instead of calling loadTopics
        // directly, so page is reset to 1 and the refresh branch fills the list.
        refreshLayout.autoRefresh();

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    //返回按钮
    private void onBackClick(View view) {
        finish();
    }

    //更多按钮,弹出话题菜单
    private void onMoreClick(View view) {
        showPopup();
    }

    /**
     * The popup view, window and both menu listeners are built on the first tap and reused. Later
     * taps only show the popup again below the more button, shifted 22 pixels left.
     */
    private void showPopup(){
        if (popupWindow == null){
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_home_music_hot_topic, null);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            manageTopicText = popupView.findViewById(R.id.tv_topic_manage);
            sendTopicText = popupView.findViewById(R.id.tv_send_topic);
            popupWindow.setOutsideTouchable(true);
            sendTopicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicHotTopicActivity.this, MusicHotTopicSendTopicActivity.class));
                }
            });
            manageTopicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicHotTopicActivity.this, HomeMuiscTopicManageActivity.class));
                }
            });
        }
        popupWindow.showAsDropDown(moreButton,-22,0);
    }

}
