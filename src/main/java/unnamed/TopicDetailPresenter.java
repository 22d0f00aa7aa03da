package unnamed;

import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicDetailActivity;

import okhttp3.RequestBody;

/**
 * The topic detail's likes, follows, comments and "seen" reports; the answers reach the screen
 * on the main thread.
 */
public class TopicDetailPresenter extends ApiPresenter<MusicTopicDetailActivity> {

    /**
     * Counts one view of the discussion: {userId, serviceId}.
     */
    public void seeDiscussion(RequestBody body, String token) {
        post("comment/browse", body, token, ResultBean.class, bean -> view.onSeeResult(bean));
    }

    /**
     * One page of the discussion's comments: {serviceId, page, limit}.
     */
    public void loadComments(RequestBody body, String token) {
        post("comment/selectDynamicCommentById", body, token, TopicDetailCommentBean.class, bean -> view.onCommentsLoaded(bean));
    }

    /**
     * {serviceId, commentContent, userId}.
     */
    public void comment(RequestBody body, String token) {
        post("comment/saveComment", body, token, ResultBean.class, bean -> view.onCommentResult(bean));
    }

    /**
     * {userId, serviceId, type, status "Y"/"N"}.
     */
    public void like(RequestBody body, String token) {
        post("comment/like", body, token, ResultBean.class, bean -> view.onLikeResult(bean));
    }

    /**
     * {userId, attentionUserId, attentionStatus "Y"/"N"}.
     */
    public void attend(RequestBody body, String token) {
        post("comment/attentionUser", body, token, ResultBean.class, bean -> view.onFollowResult(bean));
    }

    @Override
    public void failed(String message) {
        view.showToast("网络连接失败,请稍后重试");
    }
}
