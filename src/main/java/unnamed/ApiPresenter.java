package unnamed;

import okhttp3.RequestBody;

/**
 * A presenter whose model is the shared ApiModel. Its post and get answer as ApiModel's typed
 * ones do, on the main thread, and only while a view is attached.
 */
public class ApiPresenter<V> extends BasePresenter<V, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    public <T> void post(String path, RequestBody body, String token, Class<T> type, ApiModel.Answer<T> answer, ApiModel.Answer<String> failed) {
        model.post(path, body, token, type, attached(answer), attached(failed));
    }

    /**
     * As above, a failure going to failed(message).
     */
    public <T> void post(String path, RequestBody body, String token, Class<T> type, ApiModel.Answer<T> answer) {
        post(path, body, token, type, answer, this::failed);
    }

    /**
     * What the presenter shows of a failed request; nothing unless a presenter says.
     */
    public void failed(String message) {
    }

    /**
     * GET BASE_URL + path.
     */
    public <T> void get(String path, Class<T> type, ApiModel.Answer<T> answer, ApiModel.Answer<String> failed) {
        model.get(path, type, attached(answer), attached(failed));
    }

    private <T> ApiModel.Answer<T> attached(ApiModel.Answer<T> answer) {
        return value -> {
            if (view != null) {
                answer.on(value);
            }
        };
    }
}
