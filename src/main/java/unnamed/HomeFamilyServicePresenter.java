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
public class HomeFamilyServicePresenter extends ApiPresenter<HomeMusicFamilyorServiceActivity> {

    /**
     * component/getCodeTable for the body's codeTable -> onCodeTableLoaded.
     */
    public void queryCodeTable(RequestBody body, String token) {
        post("component/getCodeTable", body, token, CodeTabel.class, bean -> view.onCodeTableLoaded(bean),
                error -> view.showToast("分类获取失败,请稍后再试"));
    }

    /**
     * The provinces (GET component/selectCity) -> onProvinceLoaded.
     */
    public void queryProvinces(String token) {
        get("component/selectCity", ProvinceBean.class, bean -> view.onProvinceLoaded(bean),
                error -> view.showToast("地址数据获取失败,请稍后再试"));
    }

    /**
     * One page of music services (musicservice/selectServiceList) -> onServiceListLoaded.
     */
    public void queryServices(RequestBody body, String token) {
        post("musicservice/selectServiceList", body, token, MusicServiceQueryServiceBean.class, bean -> view.onServiceListLoaded(bean));
    }

    /**
     * One page of home tutors (teacher/selectTeacherList) -> onFamilyListLoaded.
     */
    public void queryTeachers(RequestBody body, String token) {
        post("teacher/selectTeacherList", body, token, MusicFamilyQueryTeacherBean.class, bean -> view.onFamilyListLoaded(bean));
    }

    @Override
    public void failed(String message) {
        view.showToast("未知错误,请联系客服");
    }
}
