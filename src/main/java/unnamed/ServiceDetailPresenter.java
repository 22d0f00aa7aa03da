package unnamed;

import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;
import com.norvilio.music.ui.main.home.util.service.MusicServiceDetailActivity;

import okhttp3.RequestBody;

/**
 * Loads the services of one seller (the body's userId) for MusicServiceDetailActivity.
 */
public class ServiceDetailPresenter extends BasePresenter<MusicServiceDetailActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * musicservice/selectServiceByUserId -> showServiceList; a failed call -> onEmptyEvent.
     */
    public void requestData(RequestBody body, String token) {
        model.post("musicservice/selectServiceByUserId", body, token, new ResponseCallback<MusicServiceQueryByIdServiceBean>() {
            @Override
            public void onSuccess(MusicServiceQueryByIdServiceBean bean) {
                view.showServiceList(bean);
            }

            @Override
            public void onFailure(String error) {
                view.onEmptyEvent("未知错误,请联系客服反馈");
            }
        });
    }
}
