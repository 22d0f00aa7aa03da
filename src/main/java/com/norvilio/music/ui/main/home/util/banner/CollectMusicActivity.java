/*
 * Shows the music_collect_music layout as its own screen, with no presenter and no view or data
 * setup of its own.
 */
package com.norvilio.music.ui.main.home.util.banner;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;

public class CollectMusicActivity extends BaseActivity {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_collect_music;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
