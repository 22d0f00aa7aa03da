package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.bean.factionalism.SendDynamicBean;
import com.norvilio.music.ui.main.main.SendServiceorNeedActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Publishes a service or a need for SendServiceorNeedActivity (issue/saveIssue); the answer
 * reaches the screen's showSendResult on the main thread.
 */
public class SendServicePresenter extends BasePresenter<SendServiceorNeedActivity, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

    public void publishIssue(RequestBody body, String token) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + "issue/saveIssue").post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        Toast.makeText(view, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                SendDynamicBean bean = new Gson().fromJson(response.body().string(), SendDynamicBean.class);
                main.post(() -> {
                    if (view != null) {
                        view.showSendResult(bean);
                    }
                });
            }
        });
    }
}
