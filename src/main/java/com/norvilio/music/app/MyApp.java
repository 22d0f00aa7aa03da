/*
 * Sets up app-wide services when the process starts. onCreate runs its steps in a fixed order:
 * MMKV and SpUtils storage first, then the image loader, the video player backend, statistics and
 * the WeChat API. After that it starts and binds MusicService and queries for a hotfix patch. The
 * music binder is exposed through a static field that the service connection fills once binding
 * completes.
 */
package com.norvilio.music.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.norvilio.music.ui.music.MusicService;
import com.taobao.sophix.SophixManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import unnamed.AppContext;
import unnamed.ImageLoaderConfig;
import unnamed.SpUtils;

public class MyApp extends Application {
    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService
     * returns.
     */
    public static MusicService.PlayerBinder musicBinder;
    public MusicServiceConnection serviceConnection;
    public static ImageView splashImage;
    public IWXAPI wxApi;

    public final void loadSophixPatch() {
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public final void initStatistics() {
        StatService.autoTrace(this);
        StatService.setDebugOn(false);
    }

    public final void initPlayer() {
        // Makes the video player use its ExoPlayer-based manager.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
    }

    public final void initMmkv() {
        MMKV.initialize(this);
        SpUtils.init();
    }

    public final void bindMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        // Starting the service before binding keeps it running as a started service even when no
        // client stays bound.
        startService(intent);
        serviceConnection = new MusicServiceConnection();
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); //绑定服务
    }

    public final void initImageLoader() {
        // Builds the image loader configuration, which takes effect only when apply is called at
        // the end.
        ImageLoaderConfig.Builder builder = AppContext.with(this).setCropSquare(true).setCookieEnabled(true).build();
        builder.setSaveResolution(0);
        builder.setClearMemoryCache(false);
        builder.setClearOnRender(true);
        builder.setRecyclable(true);
        builder.setTransformEnabled(true);
        builder.setGifAccelerate(true);
        builder.setStreamSize(2000);
        builder.setErrorImage(2131230879);
        builder.apply();
    }

    // 用于接收广播的类
    class AppRegister extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    public final void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Registered on the application, so the receiver stays active for the life of the process.
        registerReceiver(new AppRegister(), new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMmkv();
        initImageLoader();
        initPlayer();
        initStatistics();
        initWxApi();
        bindMusicService();
        loadSophixPatch();
    }

    public class MusicServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes MusicService returns a PlayerBinder from onBind.
            musicBinder = (MusicService.PlayerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
