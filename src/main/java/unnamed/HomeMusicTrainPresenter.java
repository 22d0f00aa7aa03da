package unnamed;

import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.train.QueryTrainBean;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainActivity;

import okhttp3.RequestBody;

/**
 * Loads the provinces for the filter and the pages of training institutions for
 * HomeMusicTrainActivity.
 */
public class HomeMusicTrainPresenter extends BasePresenter<HomeMusicTrainActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * The provinces the filter offers (GET component/selectCity); the answer goes to
     * onProvinceLoaded.
     */
    public void requestTrainData(String token) {
        model.request("GET", ApiConfig.BASE_URL + "component/selectCity", new ResponseCallback<ProvinceBean>() {
            @Override
            public void onSuccess(ProvinceBean bean) {
                view.onProvinceLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("地址数据获取失败 请稍后再试");
            }
        });
    }

    /**
     * One page of institutions for the body's page, limit and filter; the answer goes to
     * onTrainLoaded.
     */
    public void requestTrainList(RequestBody body, String token) {
        model.post("arttraining/selectArtTrainingList", body, token, new ResponseCallback<QueryTrainBean>() {
            @Override
            public void onSuccess(QueryTrainBean bean) {
                view.onTrainLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("网络连接失败,请重试");
            }
        });
    }
}
