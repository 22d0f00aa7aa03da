package unnamed;

import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.login.LoginActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Login by password or SMS code, registration, and the SMS code itself; the answers reach
 * LoginActivity on the main thread, a failure's message its onLoginError.
 */
public class LoginPresenter extends ApiPresenter<LoginActivity> {

    /**
     * {password, phone} or {phone, code}.
     */
    public void login(RequestBody body) {
        post("login/login", body, null, RegisterBean.class, bean -> view.onLoginSuccess(bean));
    }

    /**
     * {password, phone, code}.
     */
    public void register(RequestBody body) {
        post("login/register", body, null, RegisterBean.class, bean -> view.onRegisterSuccess(bean));
    }

    public void sendCode(String phone) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"phone\":\"" + phone + "\"}");
        post("login/sendCode", body, null, ResultBean.class, bean -> view.onRegisterResult(bean));
    }

    @Override
    public void failed(String message) {
        view.onLoginError(message);
    }
}
