package unnamed;

import android.graphics.Color;

import com.norvilio.music.bean.LikeBean;
import com.norvilio.music.bean.home.eduacation.MusicEduacationDetailGetFansandVideoNumBean;
import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;

import okhttp3.RequestBody;

/**
 * The calls of MusicEduacationDetailActivity: the author's fans and video counts, the related
 * videos, whether I follow the author, like and follow.
 */
public class MusicEduacationDetailPresenter extends ApiPresenter<MusicEduacationDetailActivity> {

    /**
     * Body {serviceId: the video's teachId}.
     */
    public void requestFansAndVideoNum(RequestBody body, String token) {
        post("musicteach/selectFansAndVideoNum", body, token, MusicEduacationDetailGetFansandVideoNumBean.class, bean -> {
            if (bean.getCode() == 200) {
                view.showFansAndVideoNum(bean);
            }
        });
    }

    /**
     * Body {teachTypeCode, limit, page}: videos of the same type.
     */
    public void requestVideoList(RequestBody body, String token) {
        post("musicteach/selectMusicTeachList", body, token, QueryEduacationVideoBean.class, bean -> view.showVideoList(bean));
    }

    /**
     * Body {userId: the author}. data "Y" when I follow the author: the follow button then opens
     * in its followed state.
     */
    public void requestFollowState(RequestBody body, String token) {
        post("comment/selectAttentionStatus", body, token, ResultBean.class, bean -> {
            if (bean.getCode() == 200 && "Y".equals(bean.getData())) {
                view.followButton.setSelected(true);
                view.followButton.setTextColor(Color.parseColor("#ffffff"));
                view.followButton.setText("已关注");
            }
        });
    }

    /**
     * Body {userId, serviceId, type, status}; the answer carries the like count.
     */
    public void requestLike(RequestBody body, String token) {
        post("comment/like", body, token, LikeBean.class, bean -> view.showLikeResult(bean));
    }

    /**
     * Body {userId, attentionUserId, attentionStatus}.
     */
    public void requestFollow(RequestBody body, String token) {
        post("comment/attentionUser", body, token, ResultBean.class, bean -> view.showFollowResult(bean));
    }

    @Override
    public void failed(String message) {
        view.showToast("网络连接失败,请重试");
    }
}
