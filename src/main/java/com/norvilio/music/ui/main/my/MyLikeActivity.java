/*
 * Shows the stored user's liked items as a paged list with pull-to-refresh and load-more. initView
 * reads the saved login record, builds the list and adapter, wires the refresh layout and starts a
 * refresh. Each refresh or load-more calls loadList, which posts one request for the next page on
 * the shared OkHttpClient. pageNo holds the last page asked for: refresh resets it, loadList
 * raises it and the failure path lowers it again. Results reach the main thread through
 * runOnUiThread and handler, which also ends the refresh or load-more animation.
 */
package com.norvilio.music.ui.main.my;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.QueryMyLikeBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.LikeAdapter;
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

public class MyLikeActivity extends BaseActivity {

    public ImageView backButton;
    public LikeAdapter adapter;
    public RecyclerView recyclerView;
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    public ArrayList<QueryMyLikeBean.DataBean.DataxBean> items;
    /**
     * 0 means no page has been requested yet. loadList raises it before sending, so the first
     * request is for page 1.
     */
    public int pageNo = 0;


    /**
     * Code 0 undoes the page increment and ends both animations as failed; code 1 ends them as
     * successful and redraws. Example: after page 2 has loaded, a failed load-more for page 3 sets
     * pageNo back to 2, so the next load-more asks for page 3 again.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pageNo--;
                    // Both finish calls are made on failure because the message does not say
                    // whether the request came from a refresh or a load-more.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(MyLikeActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_like;
    }

    @Override
    public void initData() {
        // Only the client is created here. loadList needs both this client and userInfo from
        // initView.
        httpClient = new OkHttpClient();
    }

    public final void loadList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            // Incremented before the request is sent, so page n is requested on the nth call after
            // a reset. A failed request gives that page number back.
            pageNo++;
            jsonObject.put("page", pageNo);
            // Each page holds up to 30 entries.
            jsonObject.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requstBuilder = new Request.Builder();
        requstBuilder.url(ApiConfig.BASE_URL + "userservice/selectMyLike");
        requstBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requstBuilder.post(body);
        Request build = requstBuilder.build();
        httpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 with a body code of 200 reaches the list. Every other outcome
                // takes the code 0 path, which also gives back the page number.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    final QueryMyLikeBean loginBean = gson.fromJson(response.body().string(), QueryMyLikeBean.class);
                    if (loginBean.getCode() == 200) {
                        // An empty page ends the refresh, ends load-more with "no more data" and
                        // returns before code 1 is sent. The list is left as it was and redrawn.
                        if (loginBean.getData().getData().size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isLoading is read on the main thread as the rows are applied.
                                // During a load-more the page is appended to the current rows;
                                // otherwise it replaces them.
                                if(!refreshLayout.isLoading()){
                                    items.clear();
                                }
                                items.addAll(loginBean.getData().getData());
                                adapter.notifyDataSetChanged();
                                // Code 1 is what ends the refresh and load-more animations on
                                // success.
                                handler.sendEmptyMessage(1);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Assigned in initView. handler and loadList's callbacks use it, so no request may start
     * before initView has run.
     */
    public SmartRefreshLayout refreshLayout;

    @Override
    public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        TextView tv_title = findViewById(R.id.like_title);
        backButton = findViewById(R.id.like_back);
        TextView tvCount = findViewById(R.id.tv_count);
        EditText searchEdit = findViewById(R.id.like_search_edit);
        refreshLayout = findViewById(R.id.like_refresh_layout);
        recyclerView = findViewById(R.id.like_recycler_view);

        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikeAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnLikeClickListener(new LikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMyLikeBean.DataBean.DataxBean item) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLikeActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Rows are cleared and redrawn before the request, so old rows are not shown while
                // page 1 loads.
                items.clear();
                adapter.notifyDataSetChanged();
                // 下拉刷新从第一页重新加载
                pageNo = 0;
                loadList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for pageNo + 1 and keeps the rows already shown, since the layout
                // is still loading when the result is applied.
                loadList();
            }
        });
        // Starts the first load: autoRefresh runs the onRefresh above, which resets pageNo and
        // fetches page 1.
        refreshLayout.autoRefresh();

    }

}
