/*
 * Lets a certified training merchant view and bulk-delete their courses. initView reads the stored
 * merchant and login records, closes the screen if the merchant record is missing or belongs to
 * another user, and wires the list, select-all and delete controls. initData then fetches the
 * merchant's courses into classList, which is the list the adapter displays. Delete gathers the
 * checked courses, asks for confirmation in a dialog and posts their ids; on success the server's
 * returned list replaces classList. Network callbacks run off the main thread and reach the views
 * only through runOnUiThread or the handler.
 */
package com.norvilio.music.ui.main.home.util.train;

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
import unnamed.ClassAdapter;
import unnamed.ConfirmDialog;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 乐器培训管理界面
 */
public class HomeMusicTrainManageActivity extends BaseActivity {
    public ImageView back;
    public RecyclerView cl_main;
    public DrawableTextView selectall;
    public Button delete;
    /**
     * Backing list shared with the adapter. It is changed in place with addAll and clear and is
     * not reassigned after initView, so the adapter keeps seeing the same object.
     */
    public List<MerchantResultBean.DataBean.ArtClassVoListBean> classList;
    public MerchantResultBean.DataBean traininginfo;//认证商户信息
    public RegisterBean.DataBean userInfo;//登录用户信息
    public ClassAdapter adapter;
    public ConfirmDialog dialog;//删除询问框
    /**
     * Reused on every delete click: it is cleared and refilled from the check flags, and this same
     * object is what the confirm dialog's listener deletes.
     */
    public List<MerchantResultBean.DataBean.ArtClassVoListBean> select;//选中删除的课程数据
    /**
     * Created in initData only when the merchant check passes; deleteClasses reuses it.
     */
    public OkHttpClient apiClient;//接口请求对象
    /**
     * Built during activity construction, so this Handler runs on the main thread. Request
     * callbacks post to the main thread instead of touching views themselves. what 1 follows a
     * successful delete; what 0 follows any failure.
     */
    public final Handler handler = new Handler(new Handler.Callback() {//UI线程
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(HomeMusicTrainManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();//适配器更新
            } else if (msg.what == 0) {
                Toast.makeText(HomeMusicTrainManageActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    public void initView() {
        traininginfo = (MerchantResultBean.DataBean) SpUtils.getObject("traininginfo", MerchantResultBean.DataBean.class);
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        // The stored merchant record must exist and belong to the logged-in user. Otherwise the
        // screen closes before any view is looked up.
        if (traininginfo == null || !traininginfo.getUserId().equals(userInfo.getUserId())) {
            Toast.makeText(this, "请前往管理下方发布页确认是否进行过商家认证", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        back = findViewById(R.id.iv_manage_back);
        TextView title = findViewById(R.id.tv_manage_title);
        TextView menu = findViewById(R.id.menu);
        cl_main = findViewById(R.id.cl_main);
        selectall = findViewById(R.id.selectall);
        delete = findViewById(R.id.delete);
        cl_main.setLayoutManager(new LinearLayoutManager(this));
        classList = new ArrayList<>();
        select = new ArrayList<>();
        adapter = new ClassAdapter(this, classList);
        cl_main.setAdapter(adapter);
        //删除课程
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the selection from each course's check flag, so courses unchecked since
                // the last click drop out. With nothing checked, no dialog opens.
                select.clear();
                for (int i = 0; i < classList.size(); i++) {
                    if (classList.get(i).isCheck()) {
                        select.add(classList.get(i));
                    }
                }
                if (select.size() > 0) {
                    showDeleteDialog(select);
                }
            }
        });
        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //全选
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of selectall records whether everything is checked. With
                // three courses and the state off, a tap checks all three and turns the state on;
                // the next tap unchecks all three and turns it off.
                if (!selectall.isSelected()) {
                    for (int i = 0; i < classList.size(); i++) {
                        classList.get(i).setCheck(true);
                    }
                } else {
                    for (int i = 0; i < classList.size(); i++) {
                        classList.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();//更新
                selectall.setSelected(!selectall.isSelected());
            }
        });
    }

    @Override
    public void initData() {
        // Repeats initView's condition, so no request is sent when initView closed the screen
        // early.
        if (traininginfo != null && traininginfo.getUserId().equals(userInfo.getUserId())) {
            apiClient = new OkHttpClient();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("trainingId", traininginfo.getTrainingId());
                jsonObject.put("userId", traininginfo.getUserId());
                // Asks for page 1 with up to 10 courses; the shown code requests no further pages.
                jsonObject.put("limit","10");
                jsonObject.put("page","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Request.Builder builder = new Request.Builder();
            builder.post(requestBody);
            // The token from the stored login record authorises the request.
            builder.header("Authenticator-token", userInfo.getToken());
            builder.url(ApiConfig.baseUrl + "arttraining/selectArtTriningById");
            Request request = builder.build();
            Call call = apiClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Both the HTTP status and the code field in the JSON body must be 200.
                    // Anything else, including a network failure, ends in a what-0 message.
                    if (response.code() == 200) {
                        Gson gson = new Gson();
                        MerchantResultBean merchantResultBean = gson.fromJson(response.body().string(), MerchantResultBean.class);
                        if (merchantResultBean.getCode() == 200) {
                            // classList is the list the adapter was built with. It is changed
                            // on the main thread, together with the adapter's redraw.
                            runOnUiThread(() -> {
                            classList.addAll(merchantResultBean.getData().getArtClassVoList());//获取商家的课程信息
                            adapter.notifyDataSetChanged();
                            });
                            return;
                        }
                    }
                    // Reached when the status was not 200 and the body was left unread, or when
                    // the body's code was not 200. Either way the failure toast follows.
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    //删除课程
    public final void showDeleteDialog(List<MerchantResultBean.DataBean.ArtClassVoListBean> delete) {
        // The dialog and its listeners are built on the first call only. The confirm listener
        // keeps the list from that first call, and it stays current because callers pass the same
        // select object each time, refilled before each reopening.
        if (dialog == null) {
            dialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before the request starts; the outcome arrives later as a
                    // toast from the handler.
                    dialog.cancel();
                    deleteClasses(delete);
                }
            });
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        // The text is rebuilt on every call, so the count matches the current selection: two
        // checked courses give 确认将这2个课程删除?
        dialog.setMessage("确认将这" + delete.size() + "个课程删除?");
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_train_manage;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    //删除课程信息接口调用
    public final void deleteClasses(List<MerchantResultBean.DataBean.ArtClassVoListBean> select) {
        // Builds a JSON array of the selected class ids in selection order. Two selected courses
        // give {"classIds":[id1,id2],"trainingId":…,"userId":…}.
        JSONArray classIds = new JSONArray();
        for (int i = 0; i < select.size(); i++) {
            try {
                classIds.put(i, select.get(i).getClassId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("classIds", classIds);
            json.put("trainingId", traininginfo.getTrainingId());
            json.put("userId", traininginfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request.Builder builder = new Request.Builder();
        builder.url(ApiConfig.baseUrl + "arttraining/deleteClassById");
        builder.header("Authenticator-token", userInfo.getToken());
        builder.post(body);
        Request request = builder.build();
        // Uses the client created in initData, so this step needs initData to have passed the
        // merchant check.
        Call call = apiClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    MerchantResultBean merchantResultBean = gson.fromJson(response.body().string(), MerchantResultBean.class);
                    if (merchantResultBean.getCode() == 200) {
                        // The server's returned course list replaces the local one instead of
                        // removing items locally. This keeps the screen in line with what the
                        // server still holds.
                        // The adapter's list changes on the main thread, together with its redraw.
                        runOnUiThread(() -> {
                        classList.clear();
                        classList.addAll(merchantResultBean.getData().getArtClassVoList());
                        // Sent from the main thread after the list has been replaced, so the
                        // handler's redraw shows the server's list.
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
}
