/*
 * Posts the address list, save and delete requests to paths under the API root. The parsed replies
 * go to MyAddressActivity through ApiPresenter, which drops them once the view is detached.
 */
package unnamed;

import android.widget.Toast;

import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.bean.my.address.MySaveAddressBean;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Lists, saves and deletes the user's addresses for MyAddressActivity; the answers reach the
 * screen on the main thread.
 */
public class AddressPresenter extends ApiPresenter<MyAddressActivity> {

    public void queryAddresses(RequestBody body, String token) {
        post("addresss/selectAddressList", body, token, MyQueryAddressBean.class, bean -> {
            // Only code 200 shows the list; any other code toasts the server's message.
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
        // The reply goes to the screen whatever its code; the code is not checked here.
        post("addresss/saveAddress", body, token, MySaveAddressBean.class, bean -> view.onSaveSuccess(bean));
    }

    public void deleteAddress(String addressId, String token) {
        // The body is JSON with the single field, for example {"addressId":"17"}.
        String json = "{\"addressId\":\"" + addressId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        post("addresss/deleteAddress", body, token, ResultBean.class, bean -> view.handleResult(bean));
    }

    @Override
    public void failed(String message) {
        // The given message is dropped, so every failure, whether an HTTP error or a parse error,
        // shows the same toast.
        Toast.makeText(view, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
