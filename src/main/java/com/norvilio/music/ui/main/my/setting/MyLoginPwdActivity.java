/*
 * Lets a signed-in user set a new login password. initData creates the HTTP client and initView
 * reads the cached user, so both must run before submit is tapped. The code button only starts a
 * countdown on itself. Submit checks the two password fields, encrypts the password, and posts it
 * with the user id and token as a JSON body. The asynchronous reply arrives off the main thread:
 * network or HTTP failures go to the handler for a toast, and a parsed 200 reply is handled on the
 * UI thread.
 */
package com.norvilio.music.ui.main.my.setting;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.login.LoginActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.EncryptUtil;
import unnamed.SmsCodeTimer;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//登录密码
public class MyLoginPwdActivity extends BaseActivity {

    public RegisterBean.DataBean userBean;
    public OkHttpClient httpClient;
    public Button codeBtn;
    /**
     * A new timer is made on every tap of the code button. Only the latest one is kept here, and
     * onDestroy cancels it.
     */
    public SmsCodeTimer smsCodeTimer;
    public EditText pwdEdit;
    public Button submitBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
    }

    @Override
    public void initView() {
        userBean = SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        TextView backBtn = findViewById(R.id.tv_back);
        backBtn.setOnClickListener(v -> finish());
        ImageView crossView = findViewById(R.id.cross);
        TextView skipText = findViewById(R.id.tv_skip);
        EditText codeEdit = findViewById(R.id.edt_number);
        TextView warningText = findViewById(R.id.tv_warning);
        EditText pwdAgainEdit = findViewById(R.id.edt_pwd_again);
        codeBtn = findViewById(R.id.bt_get_code);
        pwdEdit = findViewById(R.id.edt_pwd);
        submitBtn = findViewById(R.id.bt_score);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 60000 ms ticking every 1000 ms gives 60 ticks, and the timer is given the button
                // itself to drive.
                smsCodeTimer = new SmsCodeTimer(codeBtn,60000,1000);
                smsCodeTimer.start();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = pwdEdit.getText().toString();
                // An empty new password is rejected, as is a confirmation that differs. A password
                // of spaces passes, and the code field is not read.
                if (s.equals("")){
                    Toast.makeText(MyLoginPwdActivity.this, "请完整填写所有信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!s.equals(pwdAgainEdit.getText().toString())){
                    Toast.makeText(MyLoginPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                // The password is encrypted before it goes into the body, so the JSON never holds
                // the typed text.
                String password = EncryptUtil.encrypt(s);
                // A JSONException is only logged, so the request is still sent with whatever
                // fields were set.
                try {
                    jsonObject.put("password",password);
                    jsonObject.put("userId",userBean.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                // The token header and the userId both come from the cached user read in initView.
                requestBuilder.addHeader("Authenticator-token",userBean.getToken());
                requestBuilder.url(ApiConfig.BASE_URL+"login/registerPassword");
                requestBuilder.post(requestBody);
                Request request = requestBuilder.build();
                // OkHttp runs these callbacks on a worker thread, which is why UI work goes
                // through the handler or runOnUiThread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The HTTP status is checked first and the body's own code second. A
                        // non-200 status closes the response unread and posts message 0.
                        if (response.code() == 200){
                            ResultBean resultBean = new Gson().fromJson(response.body().string(),ResultBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A body code of 200 opens the login screen with the task
                                    // cleared, so back cannot return here. Any other code shows
                                    // the server's message.
                                    if (resultBean.getCode() == 200){
                                        Toast.makeText(MyLoginPwdActivity.this, "身份信息已过期,请重新登录", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(MyLoginPwdActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(MyLoginPwdActivity.this, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }else {
                            response.close();
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Created during activity construction on the main thread, this Handler delivers messages
     * posted from OkHttp threads on the UI thread. Only what 0 is acted on. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    public final Handler handler = new Handler(msg -> {
        if (msg.what == 0){
            Toast.makeText(MyLoginPwdActivity.this, "网络连接错误,请稍后重试", Toast.LENGTH_SHORT).show();
        }
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks on the button after the screen is gone.
        if (smsCodeTimer != null) smsCodeTimer.cancel();
    }
}
