package unnamed;

import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.my.userinfo.EditUserInfoActivity;

import okhttp3.RequestBody;

/**
 * EditUserInfoActivity's request: saves the profile and answers the saved user on the main
 * thread.
 */
public class UserInfoPresenter extends ApiPresenter<EditUserInfoActivity> {

    /**
     * {userId, userName, province, token, sex "1"/"2"/"0"} -> the saved user.
     */
    public void updateUserInfo(RequestBody body, String token) {
        post("login/updateUserInfo", body, token, RegisterBean.class, result -> view.handleSaveResult(result),
                message -> view.showError("网络连接失败,请稍后再试"));
    }
}
