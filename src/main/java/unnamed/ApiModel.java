package unnamed;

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
}
