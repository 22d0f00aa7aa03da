/*
 * Lists the merchant's equipment, lets the user check rows (or all rows at once) and deletes the
 * checked ones after a confirmation dialog. Access depends on the stored merchant record
 * ("traininginfo") belonging to the stored user ("userinfo"). initView and initData each test this
 * and close the screen if it fails. Network callbacks change devices on the main thread and post
 * message 1 so the adapter redraws, or message 0 on any failure. The delete response carries a
 * refreshed list that replaces the current one.
 */
package com.norvilio.music.ui.main.home.util.dev;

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
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.DevListAdapter;
import unnamed.ApiConfig;
import unnamed.ConfirmDialog;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MuiscDevManageActivity extends BaseActivity {
    public OkHttpClient httpClient;
    /**
     * The same instance is handed to DevListAdapter and then changed in place, never reassigned,
     * so the adapter keeps seeing the current rows. Each item's check flag records whether that
     * row is selected.
     */
    public List<QueryMusicDevBean.DataBean.DataxBean> devices;
    /**
     * Rebuilt from the checked rows on each delete tap and passed to the dialog.
     */
    public List<QueryMusicDevBean.DataBean.DataxBean> selectedDevices;
    public RecyclerView recyclerView;
    public DevListAdapter adapter;
    public DrawableTextView selectAllView;
    public ImageView backButton;
    public Button deleteButton;
    public ConfirmDialog confirmDialog;
    public MerchantResultBean.DataBean merchantInfo;
    public RegisterBean.DataBean userInfo;
    /**
     * Built in a field initialiser, so it binds to the main thread that creates the activity. what
     * 0 shows a network error toast and what 1 redraws the list.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MuiscDevManageActivity.this,
                            "网络连接错误,请重试",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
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
        return R.layout.dev_manage;
    }

    @Override
    public void initView() {
        merchantInfo = (MerchantResultBean.DataBean) SpUtils.getObject("traininginfo",
                MerchantResultBean.DataBean.class);
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",
                RegisterBean.DataBean.class);
        // If the merchant record is missing or belongs to another user id, the screen closes
        // before any view or listener is wired.
        if (merchantInfo == null || !merchantInfo.getUserId().equals(userInfo.getUserId())) {
            Toast.makeText(this,
                    "请前往管理下方发布页确认是否进行过商家认证",
                    Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        backButton = findViewById(R.id.iv_dev_back);
        TextView titleView = findViewById(R.id.tv_title);
        TextView manageView = findViewById(R.id.tv_manage);
        recyclerView = findViewById(R.id.rv_dev_all_show);
        selectAllView = findViewById(R.id.dtv_dev_select);
        deleteButton = findViewById(R.id.bnt_dev_deletion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        devices = new ArrayList<>();
        selectedDevices = new ArrayList<>();
        adapter = new DevListAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state first, then sets every row's check flag to match, so
                // one tap checks all rows and the next unchecks them all.
                selectAllView.setSelected(!selectAllView.isSelected());
                if (selectAllView.isSelected()) {
                    for (int i = 0; i < devices.size(); i++) {
                        devices.get(i).setCheck(true);
                    }
                } else {
                    for (int i = 0; i < devices.size(); i++) {
                        devices.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops rows from an earlier tap being counted twice. With nothing
                // checked, no dialog appears.
                selectedDevices.clear();
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).isCheck()) {
                        selectedDevices.add(devices.get(i));
                    }
                }
                if (selectedDevices.size() > 0) {
                    showDeleteDialog(selectedDevices);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MuiscDevManageActivity.this.finish();
            }
        });
    }

    public final void showDeleteDialog(List<QueryMusicDevBean.DataBean.DataxBean> list) {
        // The dialog and its button listeners are created once. The confirm listener keeps the
        // list from the first call. That only stays correct because the delete button always
        // passes the same selectedDevices instance and refills it before each call.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(MuiscDevManageActivity.this,
                    0.5f, Gravity.CENTER);
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before the delete request starts.
                    confirmDialog.cancel();
                    deleteEquipment(list);
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
        }
        // The prompt is rebuilt with the current count on every call; three checked rows, for
        // example, ask to delete 3 items.
        confirmDialog.setMessage("确认将这" + list.size() + "个商品删除?");
        confirmDialog.show();
    }

    public final void deleteEquipment(List<QueryMusicDevBean.DataBean.DataxBean> list) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        // put(i, …) writes index i, so the ids keep selection order at indexes 0 to size-1 with no
        // gaps.
        for (int i = 0; i < list.size(); i++) {
            try {
                array.put(i, list.get(i).getEquipmentId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("equipmentIds", array);
            // limit equals the number of devices currently listed, so the refreshed page covers
            // every row that remains.
            jsonObject.put("limit", devices.size());
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("Authenticator-token", userInfo.getToken())
                .url(ApiConfig.BASE_URL + "equipment/deleteEquipment")
                .post(requestBody)
                .build();
        // httpClient is assigned only in initData's passing branch, so this call relies on that
        // branch having run; the delete button is wired only after the same gate passes.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs HTTP 200 and a body code of 200; anything else posts 0 and leaves
                // the list as it was.
                if (response.code() == 200) {
                    QueryMusicDevBean bean = new Gson().fromJson(response.body().string(),
                            QueryMusicDevBean.class);
                    if (bean.getCode() == 200) {
                        // The response carries a device list that replaces the current one rather
                        // than being appended. The list changes on the main thread, where the
                        // adapter reads it.
                        runOnUiThread(() -> {
                        devices.clear();
                        devices.addAll(bean.getData().getData());
                        handler.sendEmptyMessage(1);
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
    public void initData() {
        // Repeats the initView gate so no request is sent for a user without a matching merchant
        // record. merchantInfo is null-checked first, but userInfo must be present for the
        // comparison.
        if (merchantInfo != null && merchantInfo.getUserId().equals(userInfo.getUserId())) {
            // Created here and reused by deleteEquipment.
            httpClient = new OkHttpClient();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", merchantInfo.getUserId());
                // Asks for page 1 with up to 15 devices belonging to the merchant's userId.
                jsonObject.put("limit", "15");
                jsonObject.put("page", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(ApiConfig.BASE_URL + "equipment/selectEquipmentList")
                    .addHeader("Authenticator-token", userInfo.getToken())
                    .build();
            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        QueryMusicDevBean bean = new Gson().fromJson(response.body().string(),
                                QueryMusicDevBean.class);
                        if (bean.getCode() == 200) {
                            // Appends on the main thread, then posts 1 so the adapter redraws only
                            // after the list has changed.
                            runOnUiThread(() -> {
                            devices.addAll(bean.getData().getData());
                            handler.sendEmptyMessage(1);
                            });
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // On success body().string() closes the body, so only this branch closes
                        // the response itself.
                        response.close();
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        } else {
            Toast.makeText(this,
                    "请前往管理下方发布页确认是否进行过商家认证",
                    Toast.LENGTH_SHORT)
                    .show();
            // Same exit as the initView failure path.
            finish();
        }
    }
}
