/*
 * Posts the body to component/getCodeTable with the token and hands the CodeTabel answer to the
 * activity's onCodeTableArrived. A failed request shows a fixed message instead.
 */
package unnamed;

import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.ui.main.home.util.eduacation.HomeMusicEduactionActivity;

import okhttp3.RequestBody;

/**
 * Loads the education types (component/getCodeTable) that become HomeMusicEduactionActivity's
 * tabs.
 */
public class EducationPresenter extends ApiPresenter<HomeMusicEduactionActivity> {

    public void requestCodeTable(RequestBody body, String token) {
        post("component/getCodeTable", body, token, CodeTabel.class, bean -> view.onCodeTableArrived(bean),
                error -> view.showMessage("分类获取失败,请稍后再试"));
    }
}
