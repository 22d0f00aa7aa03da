package unnamed;

import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.ui.main.home.util.train.MusicTrainSendActivity;

import okhttp3.RequestBody;

/**
 * Asks whether the user is a certified training merchant (arttraining/checkArtTrainingByID: code
 * 541 means not certified) for MusicTrainSendActivity.
 */
public class SendPresenter extends BasePresenter<MusicTrainSendActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    public void queryMerchantInfo(RequestBody body, String token) {
        model.post("arttraining/checkArtTrainingByID", body, token, new ResponseCallback<MerchantResultBean>() {
            @Override
            public void onSuccess(MerchantResultBean bean) {
                view.onMerchantInfoLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("网络连接失败,请重试");
            }
        });
    }
}
