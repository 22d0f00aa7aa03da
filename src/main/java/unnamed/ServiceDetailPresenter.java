package unnamed;

import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;
import com.norvilio.music.ui.main.home.util.service.MusicServiceDetailActivity;

import okhttp3.RequestBody;

/**
 * Loads the services of one seller (the body's userId) for MusicServiceDetailActivity.
 */
public class ServiceDetailPresenter extends ApiPresenter<MusicServiceDetailActivity> {

    /**
     * musicservice/selectServiceByUserId -> showServiceList; a failed call -> onEmptyEvent.
     */
    public void requestData(RequestBody body, String token) {
        post("musicservice/selectServiceByUserId", body, token, MusicServiceQueryByIdServiceBean.class,
                bean -> view.showServiceList(bean), error -> view.onEmptyEvent("未知错误,请联系客服反馈"));
    }
}
