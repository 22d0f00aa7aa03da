package unnamed;

import com.norvilio.music.bean.login.RegisterBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's shared HTTP client: posts a body with the signed-in user's token and tells the
 * callback the answer or the failure, tagged with the caller's request code. The callback runs on
 * OkHttp's thread.
 */
public class HttpClient2 {
    private static final HttpClient2 INSTANCE = new HttpClient2();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    public void post(int requestCode, HttpCallback callback, String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        RegisterBean.DataBean user = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        if (user != null) {
            builder.addHeader("Authenticator-token", user.getToken());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(requestCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(requestCode, response);
            }
        });
    }

    public interface HttpCallback {
        void onResponse(int requestCode, Response response) throws IOException;

        void onError(int requestCode, String message);
    }
}
