/*
 * Shows the users that the stored user follows and lets each row switch following on or off.
 * initView reads the saved login record into userInfo and builds the list, the adapter and the
 * listeners. initData then posts one query for the first 20 entries. Both kinds of request run on
 * the shared OkHttpClient off the main thread. Their outcomes come back either through
 * runOnUiThread or through handler, whose code 0 shows a network-failure toast and whose code 1
 * redraws the list.
 */
package com.norvilio.music.ui.main.my;

import android.graphics.drawable.Drawable;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.FollowAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFollowActivity extends BaseActivity {

    public FollowAdapter adapter;
    public RecyclerView recyclerView;
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    /**
     * Backing list handed to FollowAdapter when it is built. Rows appear by appending to this same
     * instance and notifying the adapter, so replacing the field would leave the adapter showing
     * the old list.
     */
    public ArrayList<QueryMyFollowFansBean.DataBean.DataxBean> items;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity and
     * runs handleMessage there. Callers send only codes 0 and 1; any other code falls through with
     * no effect.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyFollowActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false leaves the message unconsumed, so Handler's own handleMessage is
            // also called, and that does nothing in the base class.
            return false;
        }
    });
    public ImageView backButton;
    public EditText searchEdit;

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen builds and sends its own requests.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_follow;
    }

    @Override
    public void initData() {
        // The follow listener set up in initView also sends its requests on this client.
        httpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // userInfo is assigned only in initView, so this method needs initView to have run
            // first. The query asks for one fixed page: page 1 with a limit of 20.
            jsonObject.put("userId", userInfo.getUserId());
            jsonObject.put("attentionType", 1);
            jsonObject.put("page", 1);
            jsonObject.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requstBuilder = new Request.Builder();
        requstBuilder.post(body);
        requstBuilder.url(ApiConfig.BASE_URL + "userservice/selectMyAttention");
        // The token from the saved login record is sent in the Authenticator-token header on every
        // request of this screen.
        requstBuilder.addHeader("Authenticator-token", userInfo.getToken());
        Request build = requstBuilder.build();
        httpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed. Any other status closes the response and shows the
                // failure toast, and so does a parsed body whose own code is not 200.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    final QueryMyFollowFansBean loginBean = gson.fromJson(response.body().string(), QueryMyFollowFansBean.class);
                    if (loginBean.getCode() == 200) {
                        // The new rows are appended on the main thread, and code 1 is then posted
                        // to redraw, so both the list change and the redraw happen on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appends without clearing, so running this query a second time
                                // would list the same users again.
                                items.addAll(loginBean.getData().getData());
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

    @Override
    public void initView() {
        // Every request on this screen takes its userId and token from this record.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        TextView tv_title = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.search_edit);
        // The search icon is sized to 45 by 45 pixels before it is attached, because
        // setCompoundDrawables uses the bounds already on the drawable.
        Drawable leftIcon = getResources().getDrawable(R.drawable.search2_ic);
        leftIcon.setBounds(0, 0, 45, 45); // 设置图标的大小
        searchEdit.setCompoundDrawables(leftIcon, null, null, null);

        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnFollowListener(new FollowAdapter.OnFollowListener() {
            // Each tap sends one attentionUser request for the tapped user: isFollow true sends
            // attentionStatus "N" and false sends "Y". The list is not changed here; success only
            // shows a toast.
            @Override
            public void onFollow(String attentionUserId, boolean isFollow) {
                // A true result from AppContext.isFastClick(1000) drops the tap without sending
                // anything.
                if (AppContext.isFastClick(1000)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.getUserId());
                    jsonObject.put("attentionUserId", attentionUserId);
                    jsonObject.put("attentionStatus", isFollow ? "N" : "Y");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request.Builder requstBuilder = new Request.Builder();
                requstBuilder.addHeader("Authenticator-token", userInfo.getToken());
                requstBuilder.url(ApiConfig.BASE_URL + "comment/attentionUser");
                requstBuilder.post(body);
                Request build = requstBuilder.build();
                httpClient.newCall(build).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            ResultBean loginBean = gson.fromJson(response.body().string(), ResultBean.class);
                            if (loginBean.getCode() == 200) {
                                // The success toast is posted to the main thread because this
                                // callback runs on OkHttp's thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyFollowActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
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
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button just closes this screen.
                MyFollowActivity.this.finish();
            }
        });
    }

}
