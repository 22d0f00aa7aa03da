/*
 * Shows the app's about screen: a title, a version line built from the installed version name, a
 * back image that closes the screen, and a centered line holding two tappable agreement titles.
 * Each title carries its own ClickableSpan that starts the user agreement or privacy policy
 * screen. The text view's LinkMovementMethod is what lets those spans react to taps.
 */
package com.norvilio.music.ui.main.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.ui.main.my.deal.PrivateDealActivity;
import com.norvilio.music.ui.main.my.deal.UserDealActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;
import unnamed.ScreenUtil;
import unnamed.SpanBuilder;

public class AboutUsActivity extends BaseActivity {

    public TextView versionText,titleText,agreementText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The version name is read at run time and placed after the app label, so a version name
        // of 2.1 would show as "i我的音乐 2.1".
        String versionName = ScreenUtil.getVersionName(this);
        titleText = findViewById(R.id.title_text);
        ImageView backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(v -> finish());
        ImageView aboutUsLayout = findViewById(R.id.about_us_layout);
        versionText = findViewById(R.id.version_text);
        TextView privateDeal = findViewById(R.id.private_deal);
        TextView userDeal = findViewById(R.id.user_deal);
        TextView infoText = findViewById(2131363227);
        TextView extraInfoText = findViewById(2131363876);
        agreementText = findViewById(R.id.agreement_type_text);
        TextView description = findViewById(R.id.description);
        versionText.setText("i我的音乐 " + versionName);
        titleText.setText("关于我们");
        ClickableSpan privateDealSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(AboutUsActivity.this,PrivateDealActivity.class));
            }

        };
        ClickableSpan userDealSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(AboutUsActivity.this,UserDealActivity.class));
            }

        };
        // Without LinkMovementMethod the text view does not pass taps to its ClickableSpans, so
        // neither agreement title would open anything.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        SpanBuilder.Builder builder = SpanBuilder.builder("");
        builder.setAlign(Layout.Alignment.ALIGN_CENTER);
        // Each color and click span call comes right after the segment it is meant for; the " 和 "
        // joiner between the two titles gets neither.
        builder.append("《用户协议》");
        builder.setForegroundColor(Color.parseColor("#8899C8"));
        builder.setClickSpan(userDealSpan);
        builder.append(" 和 ");
        builder.append("《隐私政策》");
        builder.setForegroundColor(Color.parseColor("#8899C8"));
        builder.setClickSpan(privateDealSpan);
        // into writes the finished text into agreementText, so it has to run last, after both
        // segments and their spans are set.
        builder.into(agreementText);
    }
}
