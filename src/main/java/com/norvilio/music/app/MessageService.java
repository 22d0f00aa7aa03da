/*
 * Polls a notification endpoint in the background and tells the app when new notifications arrive.
 * onCreate registers with EventBus, loads the saved user info and creates the HTTP client.
 * onStartCommand builds one POST request from that user info and starts an RxJava timer. Each
 * timer tick runs queryInform, which enqueues the request. When the response has more entries than
 * the count saved under "inform", it posts the SystemBean on EventBus and saves the new count.
 * Network failures go through a Handler that shows a toast, and onDestroy stops the timer and
 * unregisters from EventBus.
 */
package com.norvilio.music.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.message.SystemBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import unnamed.SpUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MessageService extends Service {

    /**
     * Holds the active polling timer so a later start command or onDestroy can dispose it.
     */
    public Disposable timerSubscription;
    public Integer informCount;
    public RegisterBean.DataBean userInfo;
    public OkHttpClient client;
    public Request request;

    /**
     * Built when the service is constructed on the main thread, so it handles messages on the main
     * looper. This lets the OkHttp callback thread show a toast through it, with what 0 meaning a
     * failed query.
     */
    public final Handler handler = new Handler((Message msg) -> {
        switch (msg.what) {
            case 0:
                Toast.makeText(MessageService.this, "查询消息错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * Reuses the request built in onStartCommand, so it must run after that. For example, if
     * informCount is 3 and 5 entries come back, the bean is posted and 5 is saved; with 3 entries
     * or a null count, nothing happens.
     */
    public final void queryInform() {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    final SystemBean bean = new Gson().fromJson(response.body().string(), SystemBean.class);
                    if (bean.getCode() == 200) {
                        if (informCount != null && (bean.getData().size() > informCount)) {
                            EventBus.getDefault().post(bean);
                            SpUtils.put("inform", bean.getData().size());
                        }
                    }
                } else {
                    // Non-200 responses are closed without reading the body.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs off the main thread, so the toast is handed to the handler
                // instead of shown here.
                handler.sendEmptyMessage(0);
            }
        });
    }

    public final void initClient() {
        client = new OkHttpClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Read once per service instance; onStartCommand takes the userId and token from it.
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        initClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(requestBody);
        requestBuilder.addHeader("Authenticator-token",
                userInfo.getToken());
        //设置查询通知的请求
        requestBuilder.url(ApiConfig.BASE_URL + "comment/selectInform");
        request = requestBuilder.build();
        // Disposing the previous timer keeps repeated start commands from stacking several polling
        // loops.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        // The first tick comes after 1 second and the rest every 1800 seconds (30 minutes),
        // delivered on the main thread.
        timerSubscription = Observable.interval(1, 1800, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Re-read on every tick, so the count saved by the previous response
                        // becomes the new baseline.
                        informCount = SpUtils.getInt("inform");
                        queryInform();
                    }
                });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerSubscription.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemBean bean) {

    }
}
