package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.sell.QueryMusicSellBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.sell.MusicSellDetailActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The song-for-sale detail's calls: the list of songs shown as similar ones, and the count of a
 * play. Answers reach the screen on the main thread; a failed call shows its message.
 */
public class SellDetailPresenter extends BasePresenter<MusicSellDetailActivity, OkHttpClient> {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

    /**
     * musicdeal/selectMusicDealList with the body's page and limit -> showSimilarList.
     */
    public void queryMusicSellList(RequestBody body, String token) {
        post("musicdeal/selectMusicDealList", body, token, json -> {
            QueryMusicSellBean bean = new Gson().fromJson(json, QueryMusicSellBean.class);
            if (bean.getCode() == 200) {
                view.showSimilarList(bean);
            } else {
                view.showToast(bean.getMessage());
            }
        });
    }

    /**
     * musicdeal/addPlayerCount with the body's serviceId (the song's musicId): the song was
     * played once more -> handleResult.
     */
    public void submitService(RequestBody body, String token) {
        post("musicdeal/addPlayerCount", body, token, json -> view.handleResult(new Gson().fromJson(json, ResultBean.class)));
    }

    private void post(String path, RequestBody body, String token, Answer answer) {
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + path).post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        view.showToast("网络连接失败,请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                int status = response.code();
                main.post(() -> {
                    if (view == null) {
                        return;
                    }
                    if (status == 200) {
                        answer.on(json);
                    } else {
                        view.showToast("未知错误,请联系客服");
                    }
                });
            }
        });
    }

    /**
     * What is done with a call's answer on the main thread.
     */
    private interface Answer {
        void on(String json);
    }
}
