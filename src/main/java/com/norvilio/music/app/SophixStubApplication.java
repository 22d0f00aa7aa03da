/*
 * Sets up the Sophix hotfix SDK in attachBaseContext, before the real application named by
 * SophixEntry is created. It passes the app version, credentials, debug and full-log flags and a
 * load-status listener, then initializes the SDK.
 */
package com.norvilio.music.app;

import android.content.Context;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    // 此处SophixEntry应指定真正的Application, 并且保证RealApplicationStub类名不被混淆
    @Keep
    @SophixEntry(MyApp.class)
    public static class RealApplicationStub {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached, because the package manager lookup in
        // initSophix needs it.
        initSophix();
    }


    /**
     * 初始化Sophix
     */
    public final void initSophix(){
        // Stays 0.0.0 if the package info lookup throws, since the exception is swallowed.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
        }
        final String appId = "YOUR_SOPHIX_APP_ID";
        final String appSecret = "YOUR_SOPHIX_APP_SECRET";
        final String rsaSecret = "YOUR_SOPHIX_RSA_SECRET";
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(appId, appSecret, rsaSecret)
                .setEnableDebug(true)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // Codes 1, 12 and 13 are passed over; any other code builds a message
                        // string with the code appended.
                        if (code != 1 && code != 12 && code != 13) {
                            String errorMessage = "onLoad: 其它错误信息, 查看PatchStatus类说明" + code;
                        }
                    }
                }).initialize();
    }

}
