/*
 * Shows a document's title and text from string resources in one shared layout. Subclasses
 * override dealTitle and dealText to swap the two resource ids.
 */
package com.norvilio.music.ui.main.my.deal;

import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;

/**
 * The user agreement: a title and its text.
 */
public class UserDealActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_deal;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(dealTitle());
        ((TextView) findViewById(R.id.tv_deal_text)).setText(dealText());
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
    }

    /**
     * initView passes these ids to setText, so they must name string resources.
     */
    public int dealTitle() {
        return R.string.user_deal_title;
    }

    public int dealText() {
        return R.string.user_deal_text;
    }
}
