package unnamed;

import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherByIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's 家教 tab: the tutor offers one user made (teacher/selectTeacherByuserId), a row
 * each with the teacher's name, what is taught and the price; otherwise as ServiceFragment.
 */
public class TutorFragment extends ServiceFragment {

    public TutorFragment(String type, String userId) {
        super(type, userId);
    }

    @Override
    public void initData() {
        request("teacher/selectTeacherByuserId", MusicFamilyQueryTeacherByIdBean.class, bean -> {
            List<String> texts = new ArrayList<>();
            if (bean.getCode() == 200) {
                for (MusicFamilyQueryTeacherByIdBean.DataBean teacher : bean.getData()) {
                    texts.add(teacher.getTeacherName() + "  " + teacher.getTeachTypeName() + "  ￥" + teacher.getTeacherPrice());
                }
            }
            showRows(bean.getCode(), texts);
        });
    }
}
