/*
 * Lists the signed-in user's own topics and lets them delete one after confirming. initData builds
 * the HTTP client and calls loadTopics, which posts the stored user id with the saved token; the
 * reply fills topicList, the list the TopicManageAdapter draws. A delete tap in the adapter goes
 * to DeleteTopicDialogListener, which shows one reused ConfirmDialog, and its confirm button calls
 * requestDeleteTopic, whose reply replaces topicList. Network callbacks run off the main thread,
 * so list changes go through runOnUiThread, while redraws and failure toasts go through the
 * main-thread handler.
 */
package com.norvilio.music.ui.main.home.util.topic;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.QueryByIdTopicBean;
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
import unnamed.ConfirmDialog;
import unnamed.SpUtils;
import unnamed.TopicManageAdapter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeMuiscTopicManageActivity extends BaseActivity {

    private ImageView backButton;
    private RecyclerView recyclerView;
    private TopicManageAdapter adapter;
    //消息处理机制,切换主线程
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // The handler is created along with the activity, so it binds to the main thread's
            // looper and background callbacks can post here to touch the UI. What 0 shows the
            // connection-failure toast and what 1 redraws the adapter after topicList has changed;
            // any other code is ignored.
            switch (message.what) {
                case 0 -> Toast.makeText(HomeMuiscTopicManageActivity.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                case 1 -> adapter.notifyDataSetChanged();
            }
            return false;
        }
    });
    //登录信息
    private RegisterBean.DataBean userInfo;
    private SmartRefreshLayout refreshLayout;
    //简单封装请求对象
    private OkHttpClient httpClient;
    //数据源对象
    private List<QueryByIdTopicBean.DataBean> topicList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_muisc_topic_manage;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        // Relies on initView having already set userInfo and refreshLayout, which this request and
        // its callback read.
        loadTopics();

    }

    /**
     * Posts the topic id and user id as JSON to the delete endpoint. A JSONException while filling
     * the body is only printed, so the request still goes out with whatever fields were set.
     */
    private void requestDeleteTopic(String id){
        //创建需要向服务器传递的数据
        JSONObject obj = new JSONObject();
        try {
            obj.put("topicId", id);
            obj.put("userId", userInfo.getUserId());
        }catch (JSONException je){
            je.printStackTrace();
        }
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        //给创建要发送的请求对象
        Request.Builder builder = new Request.Builder();
        //给Request.RequestBuilder赋值
        //给header赋值
        builder.header("Authenticator-token", userInfo.getToken());
        //给post的参数赋值
        builder.post(body);
        //请求的地址
        builder.url(ApiConfig.BASE_URL+"discussionhot/deleteDiscussionHot");
        //创建一个request对象
        Request request = builder.build();
        //把请求加入到请求队列中
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //成功后回调
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The delete reply is read as the same bean as the list query, and on success
                    // its data replaces every row in topicList rather than removing just the
                    // deleted one.
                    QueryByIdTopicBean bean = gson.fromJson(response.body().string(), QueryByIdTopicBean.class);
                    if (bean.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                topicList.clear();
                                topicList.addAll(bean.getData());
                                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(1);
                            }
                        });
                        // Returning here skips the failure message below. Every other path reaches
                        // the close and sends what 0, which covers a non-200 HTTP status and a
                        // non-200 code in the body after its server message toast.
                        return;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HomeMuiscTopicManageActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                response.close();
                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Fetches the topics posted by the current user and rebuilds topicList from the reply; the
     * HTTP and failure handling match requestDeleteTopic.
     */
    private void loadTopics() {
        //创建需要向服务器传递的数据
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userInfo.getUserId());
        }catch (JSONException je){
            je.printStackTrace();
        }
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        //给创建要发送的请求对象
        Request.Builder builder = new Request.Builder();
        //请求的地址
        builder.url(ApiConfig.BASE_URL+"discussionhot/selectDiscussionHotByUserId");
        //给header赋值
        builder.header("Authenticator-token", userInfo.getToken());
        //给post的参数赋值
        builder.post(body);
        //创建一个request对象
        Request request = builder.build();
        //把请求加入到请求队列中
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //成功后回调
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    QueryByIdTopicBean bean = gson.fromJson(response.body().string(), QueryByIdTopicBean.class);
                    if (bean.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pull-to-refresh and load-more are both switched off in initView,
                                // so this check keeps the old rows only while the layout is
                                // refreshing; otherwise each load replaces the list.
                                if (!refreshLayout.isRefreshing()){
                                    topicList.clear();
                                }
                                topicList.addAll(bean.getData());
                                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(1);
                            }
                        });
                        return;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HomeMuiscTopicManageActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                response.close();
                HomeMuiscTopicManageActivity.this.handler.sendEmptyMessage(0);
            }
        });

    }

    @Override
    public void initView() {
        // Reads the saved login stored under "userinfo". Both requests take the user id for the
        // body and the token for the Authenticator-token header from it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_manage_back);
        TextView tv2 = findViewById(R.id.tv_manage_title);
        TextView textView = findViewById(R.id.tv);
        recyclerView = findViewById(R.id.test);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        // One list instance is shared with the adapter below and filled by both requests. It is
        // only cleared and refilled in place, since the adapter keeps this reference.
        topicList = new ArrayList<>();
        adapter = new TopicManageAdapter(this, topicList);
        recyclerView.setAdapter(adapter);//设置adapter
        // Each row's delete action goes through the confirm dialog instead of deleting at once.
        adapter.setDeleteListener(new DeleteTopicDialogListener(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    //处理删除事件
    static class DeleteTopicDialogListener implements TopicManageAdapter.OnDeleteListener {

        /**
         * As a static nested class it holds the activity explicitly. It also owns the single
         * ConfirmDialog, whose fields the two button listeners below read directly.
         */
        protected final HomeMuiscTopicManageActivity activity;
        private ConfirmDialog dialog;


        public DeleteTopicDialogListener(HomeMuiscTopicManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDelete(String id) {
            // The dialog and its cancel action are made on the first delete tap only and reused
            // afterwards.
            if (dialog == null) {
                dialog = new ConfirmDialog(activity,0.5f, Gravity.CENTER);
                dialog.setMessage("确认将这个话题删除?");

                dialog.getCancelButton().setOnClickListener(new CancelDeleteListener(this));
            }
            //每次都绑定当前要删除的话题
            dialog.getConfirmButton().setOnClickListener(new ConfirmDeleteListener(this,id));
            dialog.show();

        }

    }
    /**
     * Carries the topic id bound at the most recent delete tap. It closes the dialog first and
     * then starts the delete request, whose result reaches the list later on the main thread.
     */
    static class ConfirmDeleteListener implements View.OnClickListener {

        private final DeleteTopicDialogListener listener;
        private final String topicId;

        public ConfirmDeleteListener(DeleteTopicDialogListener listener, String topicId) {
            this.listener = listener;
            this.topicId = topicId;
        }

        @Override
        public void onClick(View v) {
            listener.dialog.cancel();

            listener.activity.requestDeleteTopic(topicId);
        }

    }

    /**
     * Only closes the shared dialog; topicList and the server are left unchanged.
     */
    static class CancelDeleteListener implements View.OnClickListener {

        private final DeleteTopicDialogListener listener;

        public CancelDeleteListener(DeleteTopicDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.dialog.cancel();
        }

    }
}
