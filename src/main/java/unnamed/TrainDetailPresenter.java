/*
 * queryClassList sends the parameters and equipment id to "arttraining/selectArtTriningById"
 * through TrainDetailModel. It then passes a failure message to the view's showError, or the
 * parsed QueryClassBean to onClassListLoaded.
 */
package unnamed;

import com.norvilio.music.bean.home.train.QueryClassBean;
import com.norvilio.music.ui.main.home.util.train.MusicTrainDetailActivity;
import okhttp3.RequestBody;

public class TrainDetailPresenter extends BasePresenter<MusicTrainDetailActivity, TrainDetailModel> {
    @Override
    public TrainDetailModel createModel() {
        return new TrainDetailModel();
    }

    public void queryClassList(RequestBody params, String locationEquipmentId) {
        ((TrainDetailModel) this.model).request("arttraining/selectArtTriningById", params, locationEquipmentId, new ResponseCallback<QueryClassBean>() {
            @Override
            public void onFailure(String msg) {
                TrainDetailPresenter.this.view.showError(msg);
            }

            @Override
            public void onSuccess(QueryClassBean classes) {
                TrainDetailPresenter.this.view.onClassListLoaded(classes);
            }
        });


    }
}
