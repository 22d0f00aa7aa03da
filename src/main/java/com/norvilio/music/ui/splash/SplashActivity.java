/*
 * Shows a full-screen splash for a few seconds, then opens the login screen when no user is stored
 * under "userinfo" and the main screen otherwise. An RxJava interval drives the wait and delivers
 * its ticks on the main thread, and onDestroy disposes it so navigation cannot happen after the
 * activity is gone.
 */
package com.norvilio.music.ui.splash;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.login.LoginActivity;
import com.norvilio.music.ui.main.main.MainActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BasePresenter;
import unnamed.SpUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends BaseActivity<BasePresenter> {
    public Disposable disposable;
    public RegisterBean.DataBean userInfo;

    @Override
    public int getLayoutId() {
        // Window features are requested here because Android accepts them only before content is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public void initView() {
        // Read once; the choice of the next screen uses this snapshot.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        Long seconds = 3l;

        // The interval emits 0, 1, 2, 3 one second apart, starting one second after subscribing,
        // so the value 3 that meets the limit arrives about four seconds in.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)//每隔一秒发送一条数据
                .subscribeOn(Schedulers.io())//指定当前线程为IO线程
                .observeOn(AndroidSchedulers.mainThread())//指定所在线程为主线程（丢给子线程之后转回来）
                .subscribe(new Consumer<Long>() {
                    public Intent intent;

                    @Override
                    public void accept(Long second) {//从0开始
                        // The field is already assigned here because the first tick comes a second
                        // after subscribe returns; disposing first stops any further ticks.
                        if (second >= seconds || disposable.isDisposed()) {
                            disposable.dispose();
                            if (userInfo == null) {
                                intent = new Intent(SplashActivity.this, LoginActivity.class);
                            } else {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                            }
                            startActivity(intent);
                            // finish removes the splash so back does not return to it.
                            finish();
                        }

                    }


                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initView ran.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void initListener() {

    }
}
