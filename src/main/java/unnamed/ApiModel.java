package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.RequestBody;

/**
 * HomePresenter's model: HttpRequestClient with paths taken relative to ApiConfig.BASE_URL.
 */
public class ApiModel extends HttpRequestClient {
    /**
     * Posts body to BASE_URL + path with the user's token.
     */
    public <T> void post(String path, RequestBody body, String token, ResponseCallback<T> callback) {
        requestWithBody(ApiConfig.BASE_URL + path, body, token, callback);
    }

    /**
     * Posts nothing but the token to BASE_URL + path.
     */
    public <T> void postWithToken(String path, String token, ResponseCallback<T> callback) {
        post(path, RequestBody.create(null, new byte[0]), token, callback);
    }

    /**
     * Posts as above; the answer parsed into type goes to answer, a failure's message (HttpClient3's:
     * "HTTP &lt;code&gt;" for an HTTP error) to failed, both on the main thread.
     */
    public <T> void post(String path, RequestBody body, String token, Class<T> type, Answer<T> answer, Answer<String> failed) {
        post(path, body, token, parsed(type, answer, failed));
    }

    /**
     * GET BASE_URL + path, answered as the post above.
     */
    public <T> void get(String path, Class<T> type, Answer<T> answer, Answer<String> failed) {
        request("GET", ApiConfig.BASE_URL + path, parsed(type, answer, failed));
    }

    private static <T> ResponseCallback<String> parsed(Class<T> type, Answer<T> answer, Answer<String> failed) {
        return new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                T bean;
                try {
                    bean = new Gson().fromJson(json, type);
                } catch (JsonParseException e) {
                    failed.on(e.getMessage());
                    return;
                }
                answer.on(bean);
            }

            @Override
            public void onFailure(String message) {
                failed.on(message);
            }
        };
    }

    /**
     * The status of an HTTP error's message, or null for any other failure.
     */
    public static String httpStatus(String message) {
        return message != null && message.startsWith("HTTP ") ? message.substring(5) : null;
    }

    /**
     * What is done with an answer, or with a failure's message.
     */
    public interface Answer<T> {
        void on(T value);
    }
}
