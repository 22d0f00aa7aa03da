package unnamed;

import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;

import okhttp3.RequestBody;

/**
 * Loads the user's addresses for MusicDevPayActivity, so that it can preselect the default one;
 * the answer reaches the screen on the main thread.
 */
public class PayPresenter extends ApiPresenter<MusicDevPayActivity> {

    public void queryAddress(RequestBody body, String token) {
        post("addresss/selectAddressList", body, token, MyQueryAddressBean.class, bean -> view.onAddressQueried(bean),
                e -> view.onAddressTimeout(e));
    }
}
