/*
 * Account settings screen. It lists fixed entries in a RecyclerView, routes each pick by its title
 * text, and offers sign-out through a confirmation dialog. Sign-out posts the cached user's phone
 * and token to the logout endpoint. Only when the reply's message equals the success text is the
 * cached user cleared and the app restarted at login. userBean is set in initView and read later
 * by logout, so logout relies on initView having run.
 */
package com.norvilio.music.ui.main.my.setting;

import android.content.Intent;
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
import com.norvilio.music.ui.login.LoginActivity;
import com.norvilio.music.ui.main.my.AboutUsActivity;
import com.norvilio.music.ui.main.my.deal.PrivateDealActivity;
import com.norvilio.music.ui.main.my.deal.SdkActivity;
import com.norvilio.music.ui.main.my.deal.UserDealActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.CacheCleaner;
import unnamed.ConfirmDialog;
import unnamed.SettingAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//账号设置
public class MySettingActivity extends BaseActivity {

    public RegisterBean.DataBean userBean;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView logoutText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    /**
     * Matching is by title string, so these literals must equal the entries in settingTitle
     * exactly. A title with no branch does nothing.
     */
    private void onItemSelected(SettingAdapter settingAdapter,String data,int position){
        if (data.equals("清理缓存")){
            CacheCleaner.clear(this);
            Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
            // Every row is rebound after the cache is cleared.
            settingAdapter.notifyDataSetChanged();
        }else if (data.equals("账号安全")){
            startActivity(new Intent(this, MyAccSafetyActivity.class));
        }else if (data.equals("关于i我的音乐")){
            startActivity(new Intent(this,AboutUsActivity.class));
        }else if (data.equals("用户协议")){
            startActivity(new Intent(this, UserDealActivity.class));
        }else if (data.equals("隐私政策")){
            startActivity(new Intent(this, PrivateDealActivity.class));
        }else if (data.equals("第三方SDK列表")){
            startActivity(new Intent(this, SdkActivity.class));
        }
    }
    private void showLogoutDialog(View view){
        // The confirm button starts logout and then closes the dialog. The cancel button only
        // closes it.
        ConfirmDialog logoutDialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
        logoutDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout(MySettingActivity.this);
                logoutDialog.cancel();
            }
        });
        logoutDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.cancel();
            }
        });
        logoutDialog.show();
    }
    private void closePage(View view){
        finish();
    }
    /**
     * A static entry point that just calls logout on the given instance.
     */
    public static void confirmLogout(MySettingActivity mySettingActivity){
       mySettingActivity.logout();
    }
    public final void logout() {
        // A fresh client is built on each logout call.
        OkHttpClient httpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone",userBean.getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.BASE_URL+"login/loginOut");
        requestBuilder.post(requestBody);
        // Adding the header after post is fine, because build() collects everything set on the
        // builder.
        requestBuilder.addHeader("Authenticator-token",userBean.getToken());
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        // Callbacks arrive on an OkHttp thread, so both the failure toast and the success path
        // move to the UI thread with runOnUiThread.
        call.enqueue(new Callback() {
            // Called only on the UI thread. It clears the saved user, shows a toast, then launches
            // login with flags that discard the current task, so back cannot reach settings.
            private void showLogoutSuccess(){
                // Signed out: the next launch starts at login.
                SpUtils.put("userinfo", null);
                Toast.makeText(MySettingActivity.this, "登出成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MySettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(string, ResultBean.class);
                // Success is judged by the message text, not the code. Any other message leaves
                // the user signed in and shows nothing.
                if (resultBean.getMessage().equals("操作成功")){
                    runOnUiThread(()-> showLogoutSuccess());
                }
            }
        });
    }

    @Override
    public void initView() {
        userBean = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        recyclerView = findViewById(R.id.rv);
        backButton = findViewById(R.id.back);
        logoutText = findViewById(R.id.tv_logout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The array order sets the display order, and each text must match a branch in
        // onItemSelected.
        String[] settingTitle = {"账号安全", "用户协议", "隐私政策","第三方SDK列表", "清理缓存", "关于i我的音乐"};
        SettingAdapter settingAdapter = new SettingAdapter(this, settingTitle);
        recyclerView.setAdapter(settingAdapter);
        // The adapter is passed along so the cache-clearing branch can refresh the list.
        settingAdapter.setOnItemPickListener((String data, int position) -> onItemSelected(settingAdapter,data,position));
        logoutText.setOnClickListener(this::showLogoutDialog);
        backButton.setOnClickListener(this::closePage);
    }
}
