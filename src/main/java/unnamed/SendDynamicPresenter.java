package unnamed;

import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.factionalism.FactionalismRecommendSendDynamicActivity;

/**
 * Publishes a dynamic for FactionalismRecommendSendDynamicActivity: uploads the multipart form
 * and tells the screen the result, or the error's text, on the main thread.
 */
public class SendDynamicPresenter extends ApiPresenter<FactionalismRecommendSendDynamicActivity> {

    /**
     * The form: userId, address, dynamicContent and one imgUrls part per photo.
     */
    public void sendDynamic(UploadObserver body, String token) {
        post("dynamic/saveDynamic", body, token, ResultBean.class, bean -> view.onPublishResult(bean),
                e -> view.onPublishError(String.valueOf(e)));
    }
}
