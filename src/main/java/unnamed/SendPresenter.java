package unnamed;

import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.ui.main.home.util.train.MusicTrainSendActivity;

import okhttp3.RequestBody;

/**
 * Asks whether the user is a certified training merchant (arttraining/checkArtTrainingByID: code
 * 541 means not certified) for MusicTrainSendActivity.
 */
public class SendPresenter extends ApiPresenter<MusicTrainSendActivity> {

    public void queryMerchantInfo(RequestBody body, String token) {
        post("arttraining/checkArtTrainingByID", body, token, MerchantResultBean.class, bean -> view.onMerchantInfoLoaded(bean),
                error -> view.showToast("网络连接失败,请重试"));
    }
}
