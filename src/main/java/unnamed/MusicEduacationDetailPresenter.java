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
public class MusicEduacationDetailPresenter extends BasePresenter<MusicEduacationDetailActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * Body {serviceId: the video's teachId}.
     */
    public void requestFansAndVideoNum(RequestBody body, String token) {
        model.post("musicteach/selectFansAndVideoNum", body, token, new ResponseCallback<MusicEduacationDetailGetFansandVideoNumBean>() {
            @Override
            public void onSuccess(MusicEduacationDetailGetFansandVideoNumBean bean) {
                if (bean.getCode() == 200) {
                    view.showFansAndVideoNum(bean);
                }
            }

            @Override
            public void onFailure(String error) {
                failed();
            }
        });
    }

    /**
     * Body {teachTypeCode, limit, page}: videos of the same type.
     */
    public void requestVideoList(RequestBody body, String token) {
        model.post("musicteach/selectMusicTeachList", body, token, new ResponseCallback<QueryEduacationVideoBean>() {
            @Override
            public void onSuccess(QueryEduacationVideoBean bean) {
                view.showVideoList(bean);
            }

            @Override
            public void onFailure(String error) {
                failed();
            }
        });
    }

    /**
     * Body {userId: the author}. data "Y" when I follow the author: the follow button then opens
     * in its followed state.
     */
    public void requestFollowState(RequestBody body, String token) {
        model.post("comment/selectAttentionStatus", body, token, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean bean) {
                if (bean.getCode() == 200 && "Y".equals(bean.getData())) {
                    view.followButton.setSelected(true);
                    view.followButton.setTextColor(Color.parseColor("#ffffff"));
                    view.followButton.setText("已关注");
                }
            }

            @Override
            public void onFailure(String error) {
                failed();
            }
        });
    }

    /**
     * Body {userId, serviceId, type, status}; the answer carries the like count.
     */
    public void requestLike(RequestBody body, String token) {
        model.post("comment/like", body, token, new ResponseCallback<LikeBean>() {
            @Override
            public void onSuccess(LikeBean bean) {
                view.showLikeResult(bean);
            }

            @Override
            public void onFailure(String error) {
                failed();
            }
        });
    }

    /**
     * Body {userId, attentionUserId, attentionStatus}.
     */
    public void requestFollow(RequestBody body, String token) {
        model.post("comment/attentionUser", body, token, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean bean) {
                view.showFollowResult(bean);
            }

            @Override
            public void onFailure(String error) {
                failed();
            }
        });
    }

    /**
     * A call that didn't get through is told to the screen, if it is still there.
     */
    public void failed() {
        if (view != null) {
            view.showToast("网络连接失败,请重试");
        }
    }
}
