/*
 * Forwards a refund-type choice to OrderRefundApplyActivity. The two click handlers build the same
 * intent and differ only in which view's text they send as "type".
 */
package com.norvilio.music.ui.main.my.order.refund;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.AppContext;
import unnamed.BasePresenter;

/**
 * Lets the user pick a refund type and opens the apply screen with the chosen label and the order
 * ("info") that this screen was given.
 */
public class OrderRefunTypeActivity extends BaseActivity {

    private TextView typeOneText;
    private TextView typeTwoText;
    private ImageView backButton;

    @Override
    public int getLayoutId() {
        return 2131558521;
    }

    @Override
    public void initView() {
        // 返回按钮
        backButton = findViewById(2131362456);
        typeOneText = findViewById(R.id.tv_type_one);
        typeTwoText = findViewById(R.id.tv_type_two);

        typeOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick(1000) reports true, the tap is dropped and no screen is opened.
                if (AppContext.isFastClick(1000)){
                    return;
                }
                Intent intent = new Intent(OrderRefunTypeActivity.this, OrderRefundApplyActivity.class);
                // The visible label text itself is the value sent, so changing that view's text
                // changes what the apply screen receives as "type".
                intent.putExtra("type",typeOneText.getText().toString());
                // The "info" extra is copied through unchanged, so the apply screen gets whatever
                // order JSON the screen that started this one supplied.
                intent.putExtra("info",getIntent().getStringExtra("info"));
                startActivity(intent);
            }
        });

        typeTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isFastClick(1000)){
                    return;
                }
                Intent intent = new Intent(OrderRefunTypeActivity.this, OrderRefundApplyActivity.class);
                intent.putExtra("type",typeTwoText.getText().toString());
                intent.putExtra("info",getIntent().getStringExtra("info"));
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Nothing to load; this screen works only from its intent extras.
     */
    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
