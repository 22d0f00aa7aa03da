package unnamed;

import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.train.QueryTrainBean;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainActivity;

import okhttp3.RequestBody;

/**
 * Loads the provinces for the filter and the pages of training institutions for
 * HomeMusicTrainActivity.
 */
public class HomeMusicTrainPresenter extends ApiPresenter<HomeMusicTrainActivity> {

    /**
     * The provinces the filter offers (GET component/selectCity); the answer goes to
     * onProvinceLoaded.
     */
    public void requestTrainData(String token) {
        get("component/selectCity", ProvinceBean.class, bean -> view.onProvinceLoaded(bean),
                error -> view.showToast("地址数据获取失败 请稍后再试"));
    }

    /**
     * One page of institutions for the body's page, limit and filter; the answer goes to
     * onTrainLoaded.
     */
    public void requestTrainList(RequestBody body, String token) {
        post("arttraining/selectArtTrainingList", body, token, QueryTrainBean.class, bean -> view.onTrainLoaded(bean),
                error -> {
                    view.showToast("网络连接失败,请重试");
                    view.onTrainLoaded(null);
                });
    }
}
