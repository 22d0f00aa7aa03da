/*
 * Displays one market listing passed in by intent under the key "market" and lets the user open
 * the dialer with its phone number. initView reads the Parcelable extra before anything else,
 * because every text and the dial action come from it, then fills the labels and wires the
 * buttons.
 */
package com.norvilio.music.ui.main.home.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.market.QueryMarketBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;

public class HomeMarketDetailActivity extends BaseActivity {
    public TextView issueTitleView;
    public TextView userNameView;
    public TextView issueTypeView;
    public TextView priceView;
    public TextView contentView;
    public TextView servicePriceView;
    /**
     * Read once in initView; the dial button reads its phone number at click time.
     */
    public QueryMarketBean.DataBean.DataxBean marketItem;
    public ImageView backButton;
    public Button consultButton;
    public DrawableTextView callButton;

    @Override
    public void initView() {
        marketItem = getIntent().getParcelableExtra("market");
        backButton = findViewById(R.id.iv_market_detail_back);
        TextView issueTitleLabel = findViewById(R.id.tv_issue_market_detail_title);
        issueTitleView = findViewById(R.id.tv_market_detail_title);
        userNameView = findViewById(R.id.tv_market_detail_user_name);
        TextView issueTypeLabel = findViewById(R.id.tv_issue_market_detail_title1);
        issueTypeView = findViewById(R.id.tv_market_detail_title1);
        priceView = findViewById(R.id.tv_market_detail_price);
        TextView contentLabel = findViewById(R.id.tv_issue_market_detail_action);
        contentView = findViewById(R.id.tv_market_detail_action);
        TextView priceLabel = findViewById(R.id.tv_issue_market_price_detail_action);
        servicePriceView = findViewById(R.id.tv_market_price_detail_action);
        consultButton = findViewById(R.id.bt_market_detail_call);
        callButton = findViewById(R.id.tv_market_detail_call);

        issueTitleView.setText(marketItem.getIssueTitle());
        // Fixed Chinese prefixes label each value; the price appears twice, once after a yuan sign
        // and once in the service price line.
        userNameView.setText("发布人: " + marketItem.getUserName());
        issueTypeView.setText(marketItem.getIssueType());
        priceView.setText("￥" + marketItem.getIssuePrice());
        contentView.setText("服务内容: " + marketItem.getIssueContent());
        servicePriceView.setText("服务价格: " + marketItem.getIssuePrice());
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Builds a tel: URI from the listing's phone, for example 12345 becomes tel:12345.
                Uri data = Uri.parse("tel:" + marketItem.getPhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just finishes this activity.
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_market_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; all data comes from the intent extra.
        return null;
    }
}
