/*
 * Loads one list of users from selectMyAttention with attentionType 2 in a single request of up to
 * 50 items and shows them in a RecyclerView. Each row can toggle following through a second
 * request to attentionUser. Both requests run on OkHttp threads: a successful load appends rows on
 * the main thread, a successful toggle shows a toast there, and any failure sends Handler message
 * 0, which shows a network error toast. initData reads userInfo, dataList and adapter, so initView
 * must have run before it.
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
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.QueryMyFollowFansBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.ApiConfig;
import unnamed.FansAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFansActivity extends BaseActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public RegisterBean.DataBean userInfo;
    public List<QueryMyFollowFansBean.DataBean.DataxBean> dataList;
    public FansAdapter adapter;
    public OkHttpClient httpClient;
    /**
     * Created on the main thread while the activity is built, so message 0 from the OkHttp
     * callbacks shows its toast on that thread; no other code is handled.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(MyFansActivity.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fans;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            jsonObject.put("attentionType", 2);
            jsonObject.put("page", 1);
            // At most 50 items arrive, all on page 1.
            jsonObject.put("limit", 50);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.post(requestBody);
        builder.url(ApiConfig.BASE_URL+"userservice/selectMyAttention");
        builder.addHeader("Authenticator-token", userInfo.getToken());
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 whose body also has code 200 counts as success; everything else
                // falls through to close the response and send message 0.
                if (response.code()==200){
                    Gson gson = new Gson();
                    final QueryMyFollowFansBean resultBean = gson.fromJson(response.body().string(), QueryMyFollowFansBean.class);
                    if (resultBean.getCode()==200){
                        // Items are appended once through runOnUiThread, and the adapter is
                        // notified there rather than from this callback directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataList.addAll(resultBean.getData().getData());
                                adapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void initView() {
        // userInfo is read from stored preferences under "userinfo"; both requests take their
        // userId and token from it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        TextView titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_img);
        EditText searchText = findViewById(R.id.search_text);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyFansActivity.this));
        dataList = new ArrayList<>();
        adapter = new FansAdapter(MyFansActivity.this,dataList);
        recyclerView.setAdapter(adapter);
        // Runs for a tap on a row's attention control, giving that row's user id and its current
        // status.
        adapter.setOnAttentionClickListener(new FansAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(String userId,boolean attentionStatus) {
                // Taps for which AppContext.isClickAllowed(1000) returns false are dropped before
                // any request is built.
                if (!AppContext.isClickAllowed(1000)){
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.getUserId());
                    jsonObject.put("attentionUserId", userId);
                    // The flag sent is the opposite of the current status: a row with
                    // attentionStatus true sends "N", a row with false sends "Y".
                    jsonObject.put("attentionStatus", attentionStatus?"N":"Y");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request.Builder builder = new Request.Builder();
                builder.addHeader("Authenticator-token", userInfo.getToken());
                builder.url(ApiConfig.BASE_URL+"comment/attentionUser");
                builder.post(requestBody);
                Request request = builder.build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200){
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(response.body().string(), ResultBean.class);
                            if (resultBean.getCode()==200){
                                // On success only a toast is shown; dataList and the adapter are
                                // left as they were.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyFansActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                        }
                        // The response is closed before failure is reported on the paths that
                        // don't return early.
                        response.close();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call call, IOException iOException) {
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });
        // The back image closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
