package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.factionalism.FactionalismRecommendSendDynamicActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Publishes a dynamic for FactionalismRecommendSendDynamicActivity: uploads the multipart form
 * and tells the screen the result, or the error's text, on the main thread.
 */
public class SendDynamicPresenter extends BasePresenter<FactionalismRecommendSendDynamicActivity, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

    /**
     * The form: userId, address, dynamicContent and one imgUrls part per photo.
     */
    public void sendDynamic(UploadObserver body, String token) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + "dynamic/saveDynamic").post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        view.onPublishError(String.valueOf(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                main.post(() -> {
                    if (view == null) {
                        return;
                    }
                    if (response.code() == 200) {
                        view.onPublishResult(new Gson().fromJson(text, ResultBean.class));
                    } else {
                        view.onPublishError("HTTP " + response.code());
                    }
                });
            }
        });
    }
}
