/*
 * Displays the origin_letter layout as a plain screen; it creates no presenter and leaves view and
 * data setup empty.
 */
package com.norvilio.music.ui.main.home.util.banner;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;

public class LetterActivity extends BaseActivity {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.origin_letter;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
