/*
 * Account security screen. It reads the cached user record, shows that user's phone number with
 * its middle digits masked, and links to the login-password screen. Clicks go through method
 * references to the two private handlers, one opening that screen and one closing this one.
 */
package com.norvilio.music.ui.main.my.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;
import unnamed.EncryptUtil;
import unnamed.SpUtils;

//账号安全
public class MyAccSafetyActivity extends BaseActivity {

    public RegisterBean.DataBean userBean;
    public TextView changePwdText;
    public TextView phoneText;
    public ImageView backButton;
    @Override
    public int getLayoutId() {
        return R.layout.activity_acc_safety;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }
    private void openLoginPwd(View view){
        startActivity(new Intent(this,MyLoginPwdActivity.class));
    }
    private void closePage(View view){
        finish();
    }

    @Override
    public void initView() {
        // initView needs a saved "userinfo" record, because getPhone is called on the result
        // directly.
        userBean = SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        changePwdText = findViewById(R.id.tv_edit);
        TextView eyeText = findViewById(R.id.tv_eye);
        phoneText = findViewById(R.id.tv_number);
        backButton = findViewById(R.id.back);
        String password = EncryptUtil.encrypt("12345");
        String phone = userBean.getPhone();
        // 隐藏手机号中间四位
        StringBuilder s = new StringBuilder(phone);
        // Characters at indexes 3 to 6 become asterisks, so 12345678901 becomes 123****8901.
        // replace clamps the end to the length, but a phone shorter than 3 characters throws.
        s.replace(3,7,"****");
        phoneText.setText(s);
        changePwdText.setOnClickListener(this::openLoginPwd);
        backButton.setOnClickListener(this::closePage);
    }
}
