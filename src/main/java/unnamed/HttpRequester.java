package unnamed;

import okhttp3.RequestBody;

/**
 * Something that sends the presenters' requests through HttpClient3.
 */
public interface HttpRequester {
    /**
     * Posts body to url with token in the Authenticator-token header.
     */
    default <T> void send(String url, RequestBody body, String token, ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendBodyRequest(url, body, token, callback);
    }
}
