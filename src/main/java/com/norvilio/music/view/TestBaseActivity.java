/*
 * Generic base activity that sets the layout and creates a presenter, attaching itself to it as
 * the ChatView. It then makes the status bar translucent and calls initView and initData in that
 * order, and onDestroy detaches the presenter. A subclass that returns null from createPresenter
 * gets no presenter, and both lifecycle steps skip it.
 */
package com.norvilio.music.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.BasePresenter;
import unnamed.ChatView;
import unnamed.SystemBarUtil;

public abstract class TestBaseActivity<P extends BasePresenter> extends AppCompatActivity implements ChatView {
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content is set first so initView can find its views.
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        SystemBarUtil.setStatusBarTranslucent(this);

        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
