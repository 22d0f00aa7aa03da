package unnamed;

import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.login.LoginActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Login by password or SMS code, registration, and the SMS code itself; the answers reach
 * LoginActivity on the main thread.
 */
public class LoginPresenter extends BasePresenter<LoginActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * {password, phone} or {phone, code}.
     */
    public void login(RequestBody body) {
        model.post("login/login", body, null, new ResponseCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean bean) {
                view.onLoginSuccess(bean);
            }

            @Override
            public void onFailure(String error) {
                view.onLoginError(error);
            }
        });
    }

    /**
     * {password, phone, code}.
     */
    public void register(RequestBody body) {
        model.post("login/register", body, null, new ResponseCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean bean) {
                view.onRegisterSuccess(bean);
            }

            @Override
            public void onFailure(String error) {
                view.onLoginError(error);
            }
        });
    }

    public void sendCode(String phone) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"phone\":\"" + phone + "\"}");
        model.post("login/sendCode", body, null, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean bean) {
                view.onRegisterResult(bean);
            }

            @Override
            public void onFailure(String error) {
                view.onLoginError(error);
            }
        });
    }
}
