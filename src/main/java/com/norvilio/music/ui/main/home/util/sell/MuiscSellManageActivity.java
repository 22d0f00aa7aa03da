/*
 * Lists the current user's music sale entries and lets the user check some of them and delete them
 * in one request. initView reads the stored user info, binds dataList to the RecyclerView through
 * SellManageAdapter and sets the button listeners; initData then posts the user id to fetch the
 * entries, so initView must run first. Both network callbacks run off the UI thread, so list
 * changes are moved to it with runOnUiThread and outcomes are signalled through the handler.
 * dataList is shared by the adapter, the check-all toggle and the delete flow, and the check flags
 * on its items are the only selection state.
 */
package com.norvilio.music.ui.main.home.util.sell;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.sell.QueryMuiscSellByIdBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.SellManageAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MuiscSellManageActivity extends BaseActivity {
    private RecyclerView listView;
    private SellManageAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; it is changed in place and never reassigned,
     * so the adapter always sees its current contents.
     */
    private List<QueryMuiscSellByIdBean.DataBean> dataList;
    /**
     * Rebuilt on every delete tap from the checked items of dataList; the same instance is reused
     * each time, which the confirm dialog's listener depends on.
     */
    private List<QueryMuiscSellByIdBean.DataBean> selectedList;
    /**
     * Read from SpUtils in initView; both requests read its user id and token, so it must be
     * non-null before initData or a delete runs.
     */
    private RegisterBean.DataBean userInfo;
    OkHttpClient httpClient;
    private DrawableTextView checkAllView;
    private Button deleteButton;
    private ImageView backButton;
    /**
     * Created on the first delete confirmation and reused afterwards.
     */
    private ConfirmDialog confirmDialog;
    // 0: 请求失败提示, 1: 刷新列表
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(MuiscSellManageActivity.this,"网络请求失败,请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
    @Override
    public int getLayoutId() {
        return R.layout.activity_music_sell_manage;
    }

    /**
     * Posts a body with only the user id, with the token in the Authenticator-token header. Only
     * an HTTP 200 whose parsed body also has code 200 appends the returned entries; any other
     * status, any other body code or an IO failure ends in the failure toast.
     */
    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectBody.toString());
        Request.Builder requestBuilderBody = new Request.Builder()
                .post(body)
                .url(ApiConfig.BASE_URL+"musicdeal/selectMusicDealByUserId")
                .addHeader("Authenticator-token", userInfo.getToken());
        Request build = requestBuilderBody.build();
        httpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    Gson gson = new Gson();
                    QueryMuiscSellByIdBean queryMuiscSellByIdBean = gson.fromJson(response.body().string(), QueryMuiscSellByIdBean.class);
                    if(queryMuiscSellByIdBean.getCode()==200){
                        // The append runs on the UI thread because dataList is the adapter's
                        // backing list.
                        runOnUiThread(() -> {
                            dataList.addAll(queryMuiscSellByIdBean.getData());
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                        });
                        return;
                    }
                }
                // Reached for a non-200 status or body code; the response is closed before failure
                // is signalled.
                response.close();
                handler.sendEmptyMessage(0);

            }
        });
    }

    /**
     * Sends the ids of the given entries with the user id: three entries with ids A, B and C give
     * musicIds [A, B, C], since put(i, ...) keeps the list order. On success dataList is cleared
     * and refilled from the response data, so the screen shows the list the server returns instead
     * of removing items locally.
     */
    private void sendDeleteRequest(List<QueryMuiscSellByIdBean.DataBean> selectedList) {
        JSONObject jsonObjectBody = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            try {
                jsonArray.put(i,selectedList.get(i).getMusicId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObjectBody.put("musicIds",jsonArray);
            jsonObjectBody.put("userId",userInfo.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectBody.toString());
        Request.Builder requestBuilderBody = new Request.Builder()
                .addHeader("Authenticator-token", userInfo.getToken())
                .post(body)
                .url(ApiConfig.BASE_URL+"musicdeal/deleteMusiDealById");
        Request build = requestBuilderBody.build();
        httpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== 200){
                    Gson gson = new Gson();
                    QueryMuiscSellByIdBean queryMuiscSellByIdBean = gson.fromJson(response.body().string(), QueryMuiscSellByIdBean.class);
                    if(queryMuiscSellByIdBean.getCode()==200){
                        runOnUiThread(() -> {
                            dataList.clear();
                            dataList.addAll(queryMuiscSellByIdBean.getData());
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                        });
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The dialog and its listeners are built only once, so the confirm listener keeps the list
     * passed on that first call; this still matches the current selection because the delete
     * button always passes the same selectedList instance after refilling it. The message is
     * rebuilt on every call, so three checked items give a count of 3.
     */
    private void showConfirmDialog(List<QueryMuiscSellByIdBean.DataBean> selectedList) {
        if(confirmDialog==null){
            (confirmDialog = new ConfirmDialog(this,0.5f, Gravity.CENTER)).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request goes out; its result is shown only
                    // through the handler.
                    confirmDialog.cancel();
                    sendDeleteRequest(selectedList);
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
        }
        confirmDialog.setMessage("确认将这"+selectedList.size()+"个课程删除?");
        confirmDialog.show();
    }

    /**
     * Must run before initData, which reads userInfo. The adapter gets dataList itself, so later
     * in-place changes only need notifyDataSetChanged.
     */
    @Override
    public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_back_rec);
        TextView checkTitle = findViewById(R.id.tv_title);
        TextView emptyView = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.rv_rec_1);
        checkAllView = findViewById(R.id.check_all);
        deleteButton = findViewById(R.id.bt_delete);
        dataList = new ArrayList<>();
        selectedList = new ArrayList<>();
        listView.setLayoutManager(new LinearLayoutManager(MuiscSellManageActivity.this));
        adapter = new SellManageAdapter(MuiscSellManageActivity.this,dataList);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the view's selected state first, then copies the new state onto every item
                // loaded at the time of the tap.
                checkAllView.setSelected(!checkAllView.isSelected());
                if(checkAllView.isSelected()){
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(true);
                    }
                }else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps entries from an earlier tap out of the new selection.
                selectedList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    if(dataList.get(i).isCheck()){
                        selectedList.add(dataList.get(i));
                    }
                }
                // With nothing checked the tap does nothing: no dialog and no request.
                if(selectedList.size()>0){

                    showConfirmDialog(selectedList);
                }
            }
        });

    }

    /**
     * Returns null; this screen makes its requests directly with OkHttp instead of through a
     * presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
