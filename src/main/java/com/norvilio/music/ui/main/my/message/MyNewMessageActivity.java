/*
 * Loads the logged-in user's system notifications and lists them. onCreate runs initView, which
 * reads the stored user and binds systemMessages to a SystemMessageAdapter. initData posts the
 * userId to comment/selectInform through HttpClient2 with httpCallback. That callback parses the
 * reply into a SystemBean and appends its data on the main thread. initData reads currentUser, so
 * initView must run first.
 */
package com.norvilio.music.ui.main.my.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.message.SystemBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.HttpClient2;
import unnamed.SpUtils;
import unnamed.SystemMessageAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyNewMessageActivity extends BaseActivity {
    public List<SystemBean.DataBean> systemMessages;
    public RecyclerView messageList;
    public SystemMessageAdapter systemMessageAdapter;
    public ImageView backButton;
    public RegisterBean.DataBean currentUser;
    /**
     * A reply is used only when both the HTTP status and the code in the JSON body are 200;
     * anything else is dropped without a message.
     */
    public HttpClient2.HttpCallback httpCallback = new HttpClient2.HttpCallback() {
        @Override
        public void onResponse(int i, Response body) {
            if (body.code() == 200) {
                SystemBean result = null;
                try {
                    // If reading the body throws, result stays null and the check below skips the
                    // update.
                    result = (new Gson()).fromJson(body.body().string(), SystemBean.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result != null && result.getCode() == 200) {
                    // A final copy that the Runnable can capture. The data is appended, not
                    // swapped in, so every successful reply adds rows to what is already shown.
                    SystemBean loaded = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is the adapter's: it changes on the main thread only.
                            systemMessages.addAll(loaded.getData());
                            systemMessageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int i, String s) {
            // The error text is toasted on the main thread, and the list keeps its current rows.
            runOnUiThread(() -> Toast.makeText(MyNewMessageActivity.this, s, Toast.LENGTH_SHORT).show());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs only after the base onCreate has returned, so its view lookups happen
        // after the base setup.
        initView();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // currentUser comes from initView, which must have run before this request is built.
            jsonObject.put("userId", currentUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Request code 200 is passed, but the callback checks the HTTP status code rather than
        // this tag.
        HttpClient2.getInstance().post(200, httpCallback, ApiConfig.MERCHANT_URL+"comment/selectInform", body);
    }

    @Override
    public void initView() {
        currentUser = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_title);
        messageList = findViewById(R.id.rv_message);
        systemMessages = new ArrayList<>();
        messageList.setLayoutManager(new LinearLayoutManager(this));
        systemMessageAdapter = new SystemMessageAdapter(this, systemMessages);
        messageList.setAdapter(systemMessageAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
