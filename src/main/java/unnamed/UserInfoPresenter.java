package unnamed;

import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.my.userinfo.EditUserInfoActivity;

import okhttp3.RequestBody;

/**
 * EditUserInfoActivity's request: saves the profile and answers the saved user on the main
 * thread.
 */
public class UserInfoPresenter extends BasePresenter<EditUserInfoActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * {userId, userName, province, token, sex "1"/"2"/"0"} -> the saved user.
     */
    public void updateUserInfo(RequestBody body, String token) {
        model.post("login/updateUserInfo", body, token, new ResponseCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean result) {
                if (view != null) {
                    view.handleSaveResult(result);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    view.showError("网络连接失败,请稍后再试");
                }
            }
        });
    }
}
