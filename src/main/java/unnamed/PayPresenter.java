package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Loads the user's addresses for MusicDevPayActivity, so that it can preselect the default one;
 * the answer reaches the screen on the main thread.
 */
public class PayPresenter extends BasePresenter<MusicDevPayActivity, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

    public void queryAddress(RequestBody body, String token) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + "addresss/selectAddressList").post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        view.onAddressTimeout(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MyQueryAddressBean bean = new Gson().fromJson(response.body().string(), MyQueryAddressBean.class);
                main.post(() -> {
                    if (view != null) {
                        view.onAddressQueried(bean);
                    }
                });
            }
        });
    }
}
