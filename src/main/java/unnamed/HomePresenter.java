/*
 * Posts home-page and token-refresh requests through the model and passes each successful bean to
 * the matching view method. Error text goes to a toast instead.
 */
package unnamed;

import com.norvilio.music.bean.home.home.QueryHomeDataBean;
import com.norvilio.music.bean.login.RegisterBean;
import okhttp3.RequestBody;

public class HomePresenter extends BasePresenter<HomeFragment, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    public void loadHomeData(RequestBody body, String token) {
        model.post("homepage/selectAllList", body, token, new ResponseCallback<QueryHomeDataBean>() {
            @Override
            public void onSuccess(QueryHomeDataBean bean) {
                view.onHomeDataLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                // Any exception thrown while showing the toast is caught and dropped, so a failure
                // report never propagates out of the callback.
                try {
                    view.showToast(error);
                }catch (Exception ex){
                }
            }
        });
    }

    public void updateToken(String token) {
        // Sends only the token through the model's token-only post, with no request body.
        model.postWithToken("login/updateToken", token, new ResponseCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean bean) {
                view.onRefreshToken(bean);
            }
            @Override
            public void onFailure(String error) {
                try {
                    view.showToast(error);
                }catch (Exception ex){
                }
            }
        });
    }
}
