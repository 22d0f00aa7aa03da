package com.norvilio.mvplibrary.base;

import android.os.Bundle;

import com.norvilio.music.view.TestBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import unnamed.BasePresenter;

/**
 * The base of the app's screens. TestBaseActivity sets the layout, attaches the presenter and
 * runs initView and initData; initListener follows. A screen with @Subscribe methods is on the
 * EventBus from onCreate to onDestroy.
 */
public abstract class BaseActivity<P extends BasePresenter> extends TestBaseActivity<P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // The screen has no @Subscribe methods.
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    public void initListener() {
    }
}
