/*
 * Resets a user's password from a login-area screen. It reads the phone number and the new
 * password twice from the bound fields. When the two passwords match, it posts a JSON body to the
 * server's registerPassword endpoint, using the user id and token from the cached "userinfo"
 * object. The reply is parsed on the UI thread: code 200 shows a success toast and closes the
 * screen, and any other code shows a failure toast.
 */
package com.norvilio.music.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.body.RegPwdBody;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import butterknife.Bind;
import butterknife.ButterKnife;
import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForgetPwdActivity extends BaseActivity {
    @Bind(R.id.submit_button)
    public Button submitButton;
    @Bind(R.id.confirmPwd_edit)
    public EditText confirmPwdEdit;
    @Bind(R.id.password_edit)
    public EditText passwordEdit;
    @Bind(R.id.code_edit)
    public EditText codeEdit;
    @Bind(R.id.account_edit)
    public EditText accountEdit;
    @Bind(R.id.back_icon)
    public ImageView backIcon;

    /**
     * No presenter is created; the request is built and sent directly from this activity with
     * OkHttp.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * The only check is exact string equality of the two password fields, so two empty fields also
     * pass. Without a cached "userinfo" object the method shows a toast and sends nothing.
     */
    public final void resetPassword() {

        String userPhone = accountEdit.getText().toString();

        String code = codeEdit.getText().toString();

        String password = passwordEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (password.equals(confirmPwd)) {
            final RegisterBean.DataBean rb = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
            if (rb == null) {
                Toast.makeText(this, "用户信息不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // enqueue runs the call on OkHttp's background threads, so the click handler returns
            // at once and the result arrives through the callback below.
            OkHttpClient httpClient = new OkHttpClient();

            String url = ApiConfig.BASE_URL + "login/registerPassword";
            // The body carries the typed phone number, the cached user id and the new password,
            // serialized by Gson into the JSON string below.
            RegPwdBody je = new RegPwdBody(userPhone, rb.getUserId(), password);
            Gson gson = new Gson();
            String json = gson.toJson(je); //传入实体类对象
            //生成请求体
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(requestBody);
            // The cached login token authenticates the request under this custom header name.
            builder.addHeader("Authenticator-token", rb.getToken());

            httpClient.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // 回调不在主线程，Toast 需切回 UI 线程
                    ForgetPwdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgetPwdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the callback thread, because string() performs I/O
                    // and consumes the body, so it can be read only once.
                    final String responseBody = response.body().string();
                    ForgetPwdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Only the code field of the parsed RegisterBean decides the outcome;
                            // the rest of the reply is ignored.
                            RegisterBean loginBean = gson.fromJson(responseBody, RegisterBean.class);
                            int code11 = loginBean.getCode();
                            if (code11 == 200) {
                                Toast.makeText(ForgetPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ForgetPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });


        } else {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // Binding must happen before any bound field is used, since the @Bind fields stay null
        // until this call fills them.
        ButterKnife.bind(this);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 返回组件布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }
}
