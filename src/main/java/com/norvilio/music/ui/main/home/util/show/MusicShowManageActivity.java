/*
 * Lists the shows belonging to the stored user and lets them be checked one by one or all at once,
 * then deleted in one request after confirmation. initView reads the user and binds the shows list
 * to the adapter, so it must run before initData, whose request needs userInfo. Network callbacks
 * run on OkHttp threads and reach the UI either through the handler or through runOnUiThread.
 * After a delete, the list returned by the server replaces the one on screen.
 */
package com.norvilio.music.ui.main.home.util.show;

import android.os.Handler;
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
import com.norvilio.music.bean.home.show.QueryShowByIdBean;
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
import unnamed.ShowManageAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicShowManageActivity extends BaseActivity {
    private ImageView backButton;
    private RecyclerView showList;
    private DrawableTextView selectAllText;
    private Button deleteButton;
    private ShowManageAdapter showAdapter;
    private List<QueryShowByIdBean.DataBean> shows;
    /**
     * Reused for each delete: cleared and refilled in place, so the dialog's confirm listener,
     * which captures this instance, always sees the current selection.
     */
    private List<QueryShowByIdBean.DataBean> selectedShows;
    private OkHttpClient httpClient;
    private RegisterBean.DataBean userInfo;
    private ConfirmDialog confirmDialog;

    /**
     * Only what 1 is handled, refreshing the adapter; the what 0 sent on failure reaches this
     * callback and does nothing.
     */
    private final Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            showAdapter.notifyDataSetChanged();
        }
        return false;
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_manage;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        JSONObject json = new JSONObject();
        try {
            // The query carries only the stored user's id; the token goes in the header below.
            json.put("userId", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(requestBody);
        requestBuilder.url(ApiConfig.baseUrl + "showservice/selectShowServiceById");
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Both HTTP 200 and a code of 200 in the body are needed; anything else closes the
                // response and sends what 0.
                if (response.code() == 200) {
                    QueryShowByIdBean bean = new Gson().fromJson(response.body().string(), QueryShowByIdBean.class);
                    if (bean.getCode() == 200) {
                        // The addAll is posted before message 1 is sent, and both land in the same
                        // queue in that order, so the adapter is notified only after the list has
                        // grown and the list is never changed on the network thread.
                        handler.post(() -> shows.addAll(bean.getData()));
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void initView() {
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_manage_back);
        TextView title = findViewById(R.id.tv_manage_title);
        TextView addButton = findViewById(R.id.tv_add);
        showList = findViewById(R.id.rv_show_list);
        selectAllText = findViewById(R.id.tv_select_all);
        deleteButton = findViewById(R.id.btn_delete);
        shows = new ArrayList<>();
        selectedShows = new ArrayList<>();


        showList.setLayoutManager(new LinearLayoutManager(this));
        showAdapter = new ShowManageAdapter(this, shows);
        showList.setAdapter(showAdapter);

        selectAllText.setOnClickListener(view -> {
            // Flips the select-all state, then sets isCheck on every loaded show to match, e.g. on
            // a first tap all become checked.
            selectAllText.setSelected(!selectAllText.isSelected());
            if (selectAllText.isSelected()) {
                for (int i = 0; i < shows.size(); i++) {
                    shows.get(i).setIsCheck(true);
                }
            } else {
                for (int i = 0; i < shows.size(); i++) {
                    shows.get(i).setIsCheck(false);
                }
            }
            showAdapter.notifyDataSetChanged();
        });
        deleteButton.setOnClickListener(view -> {
            // Clearing first stops a second press from adding the same shows twice; with nothing
            // checked, no dialog opens.
            selectedShows.clear();
            for (int i = 0; i < shows.size(); i++) {
                if (shows.get(i).getIsCheck()) {
                    selectedShows.add(shows.get(i));
                }
            }
            if (selectedShows.size() > 0) {
                showDeleteDialog(selectedShows);
            }
        });

        backButton.setOnClickListener(view -> onBackButtonClick(view));

    }

    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Sends the ids of the given shows in list order as showIds, together with userId, e.g. two
     * shows give a two-element array.
     */
    private void deleteShows(List<QueryShowByIdBean.DataBean> showList) {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < showList.size(); i++) {
            try {
                array.put(i, showList.get(i).getShowId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("showIds", array);
            jsonObject.put("userId", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(requestBody);
        requestBuilder.url(ApiConfig.baseUrl + "showservice/deleteShow");
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // 解析数据
                    QueryShowByIdBean result = new Gson().fromJson(response.body().string(), QueryShowByIdBean.class);
                    if (result.getCode() == 200) {
                        runOnUiThread(() -> {
                            shows.clear();
                            shows.addAll(result.getData());
                            showAdapter.notifyDataSetChanged();
                        });
                        return;
                    }
                }
                response.close();
                // Unlike in initData, failures here are reported to the user, with the exception's
                // message for transport errors.
                runOnUiThread(() -> Toast.makeText(MusicShowManageActivity.this, "网络连接错误,请稍后重试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(MusicShowManageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        });

    }

    private void showDeleteDialog(List<QueryShowByIdBean.DataBean> showList) {
        // The dialog and its listeners are built once; later calls only update the message and
        // show it again, e.g. three selected shows put 3 into the confirmation text.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
            confirmDialog.getConfirmButton().setOnClickListener(view -> {
                // The dialog is dismissed before the request is queued, and the list passed on is
                // the one captured on the first call.
                confirmDialog.cancel();
                deleteShows(showList);
            });
            confirmDialog.getCancelButton().setOnClickListener(view -> confirmDialog.cancel());
        }
        confirmDialog.setMessage("确认将这" + showList.size() + "个演出删除?");
        confirmDialog.show();
    }
}
