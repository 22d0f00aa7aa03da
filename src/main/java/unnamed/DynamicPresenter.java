package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvilio.music.bean.factionalism.QueryDynamicBean;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.ResultBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The circle feed's requests for DynamicFragment: a page of dynamics, follow, like, the comments
 * of a dynamic, a new comment and the exposure of each dynamic shown. The answers reach the
 * fragment on the main thread.
 */
public class DynamicPresenter extends BasePresenter<DynamicFragment, OkHttpClient> {

    @Override
    public OkHttpClient createModel() {
        return new OkHttpClient();
    }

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
     * What to do with a parsed answer, on the main thread.
     */
    public interface Answer<T> {
        void on(T bean);
    }

    /**
     * Posts the body with the token; a parsed answer goes to the fragment, a failed request or
     * an HTTP error to its onLoadError.
     */
    public <T> void post(String path, RequestBody body, String token, Class<T> type, Answer<T> answer) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + path).post(body)
                .addHeader("Authenticator-token", token).build();
        model.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (view != null) {
                        view.onLoadError("网络连接失败,请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                T bean = response.code() == 200 ? new Gson().fromJson(text, type) : null;
                main.post(() -> {
                    if (view == null) {
                        return;
                    }
                    if (bean == null) {
                        view.onLoadError("获取数据失败,错误码: " + response.code());
                    } else {
                        answer.on(bean);
                    }
                });
            }
        });
    }
}
