package unnamed;

import com.norvilio.music.bean.factionalism.QueryDynamicBean;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.ResultBean;

import okhttp3.RequestBody;

/**
 * The circle feed's requests for DynamicFragment: a page of dynamics, follow, like, the comments
 * of a dynamic, a new comment and the exposure of each dynamic shown. The answers reach the
 * fragment on the main thread.
 */
public class DynamicPresenter extends ApiPresenter<DynamicFragment> {

    /**
     * One page of a tab: {limit, page, type GZ/TC/TJ, address, userId}.
     */
    public void loadDynamics(RequestBody body, String token) {
        post("dynamic/selectDynamic", body, token, QueryDynamicBean.class, bean -> view.onDynamicsLoaded(bean));
    }

    public void follow(RequestBody body, String token) {
        post("comment/attentionUser", body, token, ResultBean.class, bean -> view.onFollowResult(bean));
    }

    public void like(RequestBody body, String token) {
        post("comment/like", body, token, ResultBean.class, bean -> view.onLikeResult(bean));
    }

    public void fetchComments(RequestBody body, String token) {
        post("comment/selectDynamicCommentById", body, token, TopicDetailCommentBean.class, bean -> view.onCommentsLoaded(bean));
    }

    public void sendComment(RequestBody body, String token) {
        post("comment/saveComment", body, token, ResultBean.class, bean -> view.onCommentResult(bean));
    }

    /**
     * Counts one view of a dynamic: {userId, serviceId}.
     */
    public void postExposure(RequestBody body, String token) {
        post("comment/browse", body, token, ResultBean.class, bean -> view.onSeeResult(bean));
    }

    /**
     * A failed request tells the fragment, with the status of an HTTP error.
     */
    @Override
    public void failed(String e) {
        view.onLoadError(ApiModel.httpStatus(e) != null ? "获取数据失败,错误码: " + ApiModel.httpStatus(e) : "网络连接失败,请稍后重试");
    }
}
