package unnamed;

import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.ui.main.home.util.eduacation.HomeMusicEduactionActivity;

import okhttp3.RequestBody;

/**
 * Loads the education types (component/getCodeTable) that become HomeMusicEduactionActivity's
 * tabs.
 */
public class EducationPresenter extends BasePresenter<HomeMusicEduactionActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    public void requestCodeTable(RequestBody body, String token) {
        model.post("component/getCodeTable", body, token, new ResponseCallback<CodeTabel>() {
            @Override
            public void onSuccess(CodeTabel bean) {
                view.onCodeTableArrived(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showMessage("分类获取失败,请稍后再试");
            }
        });
    }
}
