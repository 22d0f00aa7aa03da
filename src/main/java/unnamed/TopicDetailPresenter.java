package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicDetailActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The topic detail's likes, follows, comments and "seen" reports; the answers reach the screen
 * on the main thread.
 */
public class TopicDetailPresenter extends BasePresenter<MusicTopicDetailActivity, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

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

    /**
     * What to do with a parsed answer, on the main thread.
     */
    public interface Answer<T> {
        void on(T bean);
    }

    public <T> void post(String path, RequestBody body, String token, Class<T> type, Answer<T> answer) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + path).post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        view.showToast("网络连接失败,请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                T bean = new Gson().fromJson(response.body().string(), type);
                main.post(() -> {
                    if (view != null) {
                        answer.on(bean);
                    }
                });
            }
        });
    }
}
