package unnamed;

import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherBean;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryServiceBean;
import com.norvilio.music.ui.main.home.util.HomeMusicFamilyorServiceActivity;

import okhttp3.RequestBody;

/**
 * The calls of HomeMusicFamilyorServiceActivity: its categories (a code table), the provinces of
 * its filter, and the pages of home tutors (FAMILY) or music services (SERVICE) for a category
 * and the filter in the body. Answers reach the screen on the main thread.
 */
public class HomeFamilyServicePresenter extends BasePresenter<HomeMusicFamilyorServiceActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * component/getCodeTable for the body's codeTable -> onCodeTableLoaded.
     */
    public void queryCodeTable(RequestBody body, String token) {
        model.post("component/getCodeTable", body, token, new ResponseCallback<CodeTabel>() {
            @Override
            public void onSuccess(CodeTabel bean) {
                view.onCodeTableLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("分类获取失败,请稍后再试");
            }
        });
    }

    /**
     * The provinces (GET component/selectCity) -> onProvinceLoaded.
     */
    public void queryProvinces(String token) {
        model.request("GET", ApiConfig.BASE_URL + "component/selectCity", new ResponseCallback<ProvinceBean>() {
            @Override
            public void onSuccess(ProvinceBean bean) {
                view.onProvinceLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("地址数据获取失败,请稍后再试");
            }
        });
    }

    /**
     * One page of music services (musicservice/selectServiceList) -> onServiceListLoaded.
     */
    public void queryServices(RequestBody body, String token) {
        model.post("musicservice/selectServiceList", body, token, new ResponseCallback<MusicServiceQueryServiceBean>() {
            @Override
            public void onSuccess(MusicServiceQueryServiceBean bean) {
                view.onServiceListLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("未知错误,请联系客服");
            }
        });
    }

    /**
     * One page of home tutors (teacher/selectTeacherList) -> onFamilyListLoaded.
     */
    public void queryTeachers(RequestBody body, String token) {
        model.post("teacher/selectTeacherList", body, token, new ResponseCallback<MusicFamilyQueryTeacherBean>() {
            @Override
            public void onSuccess(MusicFamilyQueryTeacherBean bean) {
                view.onFamilyListLoaded(bean);
            }

            @Override
            public void onFailure(String error) {
                view.showToast("未知错误,请联系客服");
            }
        });
    }
}
