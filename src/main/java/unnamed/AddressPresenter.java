package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.bean.my.address.MySaveAddressBean;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lists, saves and deletes the user's addresses for MyAddressActivity; the answers reach the
 * screen on the main thread.
 */
public class AddressPresenter extends BasePresenter<MyAddressActivity, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

    public void queryAddresses(RequestBody body, String token) {
        post("addresss/selectAddressList", body, token, MyQueryAddressBean.class, bean -> {
            if (bean.getCode() == 200) {
                view.showAddresses(bean);
            } else {
                Toast.makeText(view, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the address, or updates the one with the body's addressId.
     */
    public void saveAddress(RequestBody body, String token) {
        post("addresss/saveAddress", body, token, MySaveAddressBean.class, bean -> view.onSaveSuccess(bean));
    }

    public void deleteAddress(String addressId, String token) {
        String json = "{\"addressId\":\"" + addressId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        post("addresss/deleteAddress", body, token, ResultBean.class, bean -> view.handleResult(bean));
    }

    /**
     * What to do with a parsed answer, on the main thread.
     */
    public interface Answer<T> {
        void on(T bean);
    }

    public <T> void post(String path, RequestBody body, String token, Class<T> type, Answer<T> answer) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + path).post(body)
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
                T bean = new Gson().fromJson(response.body().string(), type);
                main.post(() -> {
                    if (view != null) {
                        answer.on(bean);
                    }
                });
            }
        });
    }
}
