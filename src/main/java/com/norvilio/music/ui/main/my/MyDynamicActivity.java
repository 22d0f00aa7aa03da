/*
 * Lists the signed-in user's own dynamics page by page in a RecyclerView inside a refresh and
 * load-more layout, and deletes one after the user confirms. Requests run on OkHttp's background
 * threads and report back through the Handler: 0 for any failure, 1 for a loaded page, 2 for a
 * confirmed deletion. The page counter and deletePosition are state shared between the layout
 * listeners, the requests and the Handler. loadDynamics reads userInfo, dataList and adapter,
 * which initView sets, so initView must have run before initData.
 */
package com.norvilio.music.ui.main.my;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.QueryMyDynamicBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.DynamicAdapter;
import unnamed.ApiConfig;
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

public class MyDynamicActivity extends BaseActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    public List<QueryMyDynamicBean.DataBean.DataxBean> dataList;
    public DynamicAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * One-based page sent with each list request: refresh resets it to 1, load-more raises it
     * first, and a failed load-more lowers it again, so after pages 1 and 2 a failed third try
     * leaves it at 2.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Index of the row most recently picked for deletion; message 2 removes exactly this index
     * from dataList once the server confirms.
     */
    public int deletePosition;
    /**
     * Built while the activity is constructed on the main thread, so it uses that thread's looper
     * and every message sent from the OkHttp callbacks is handled on the main thread, where views
     * may be touched.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // A failed load-more gives its page number back, so the next one asks again.
                    if (refreshLayout.isLoading()) {
                        page--;
                    }
                    // Both indicators are stopped because a failure may come from a refresh, a
                    // load-more or a deletion, and the code does not track which one was running.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    Toast.makeText(MyDynamicActivity.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                // By now the posted runnable has already appended the page, so this message only
                // ends the refresh and load-more animations.
                case 1:
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                // Removing index 3, for example, drops the fourth row; the full notify then
                // redraws the list with the later rows moved up.
                case 2 :
                    Toast.makeText(MyDynamicActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
                    dataList.remove(deletePosition);
                    adapter.notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which for a
            // plain Handler does nothing.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        loadDynamics();
    }

    /**
     * Posts {"dynamicId": id} with the user's token and reports success only when both the HTTP
     * status and the body's code are 200; every other outcome sends message 0.
     */
    public final void deleteDynamic(String dynamicId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dynamicId", dynamicId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authenticator-token", userInfo.getToken());
        builder.url(ApiConfig.BASE_URL+"dynamic/deleteDynamicById");
        builder.post(requestBody);
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200){
                    Gson gson = new Gson();
                    ResultBean resultBean = gson.fromJson(response.body().string(), ResultBean.class);
                    if (resultBean.getCode()==200){
                        handler.sendEmptyMessage(2);
                        return;
                    }
                }
                // Closing here releases the response on the paths that report failure.
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Posts userId, page and limit for the current page and appends the returned items to dataList
     * on the main thread. It does not clear the list, so a refresh has to clear it first.
     */
    public final void loadDynamics(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            jsonObject.put("page", page);
            jsonObject.put("limit", pageSize);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.post(requestBody);
        builder.url(ApiConfig.BASE_URL+"userservice/selectMyDynamic");
        builder.addHeader("Authenticator-token", userInfo.getToken());
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200){
                    Gson gson = new Gson();
                    QueryMyDynamicBean queryMyDynamicBean = gson.fromJson(response.body().string(), QueryMyDynamicBean.class);
                    if (queryMyDynamicBean.getCode() == 200){
                        // The new items go into dataList on the main thread together with the
                        // adapter notify; message 1 then ends the loading.
                        runOnUiThread(() -> {
                            dataList.addAll(queryMyDynamicBean.getData().getData());
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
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
        // userInfo is read from stored preferences under "userinfo"; every request on this screen
        // takes its userId and token from it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.back_img);
        TextView titleText = findViewById(R.id.title_text);
        recyclerView = findViewById(R.id.dynamic_recycle);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // The old rows are cleared before page 1 is requested again; otherwise the first
                // page would be appended after the rows already shown.
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadDynamics();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances page before requesting. A failed request gives it back
                // (message 0).
                page++;
                loadDynamics();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(MyDynamicActivity.this));
        // dataList is created empty before the adapter; loadDynamics grows it and message 2
        // shrinks it, and both follow the change with notifyDataSetChanged.
        dataList = new ArrayList<>();
        adapter = new DynamicAdapter(MyDynamicActivity.this,dataList);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnItemDeleteListener(new DeleteListener());
    }

    /**
     * Builds one confirmation dialog the first time a delete is asked for and reuses it for every
     * later row.
     */
    public class DeleteListener implements DynamicAdapter.OnItemDeleteListener{

        public ConfirmDialog confirmDialog;

        @Override
        public void onItemDelete(String dynamicId,int position) {
            deletePosition = position;
            // The cancel listener is bound only once, when the dialog is made, because it needs
            // nothing from the chosen row.
            if (confirmDialog == null){
                confirmDialog = new ConfirmDialog(MyDynamicActivity.this,0.5f, Gravity.CENTER);
                confirmDialog.setMessage("确认将这个动态删除?");
                confirmDialog.getCancelButton().setOnClickListener(new CancelClickListener());
            }
            // rebind on every call so the confirm button deletes the item just chosen
            confirmDialog.getConfirmButton().setOnClickListener(new ConfirmClickListener(dynamicId));
            confirmDialog.show();
        }

        public class CancelClickListener implements View.OnClickListener{

            @Override
            public void onClick(View view) {
                confirmDialog.cancel();
            }
        }

        public class ConfirmClickListener implements View.OnClickListener{

            public final String dynamicId;

            public ConfirmClickListener(String dynamicId){
                this.dynamicId = dynamicId;
            }

            @Override
            public void onClick(View view) {
                // The dialog closes before the request goes out; the row stays in the list until
                // the server confirms and message 2 removes it.
                confirmDialog.cancel();
                deleteDynamic(dynamicId);
            }
        }
    }
}
