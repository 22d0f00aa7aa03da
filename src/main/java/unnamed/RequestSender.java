/*
 * Implements the HttpRequester send contract by handing the URL, body, tag and callback unchanged
 * to HttpClient3.getInstance().sendBodyRequest.
 */
package unnamed;

import okhttp3.RequestBody;

public class RequestSender implements HttpRequester {
    @Override
    public <T> void send(String url, RequestBody body, String tag, ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendBodyRequest(
                url,
                body,
                tag,
                callback
        );
    }
}
