/*
 * Implements HttpRequester by forwarding each call to the shared HttpClient3 instance. The three
 * body-taking methods all call sendBodyRequest with the same arguments, and request passes the
 * method and URL to sendRequest.
 */
package unnamed;

import okhttp3.RequestBody;

public class HttpRequestClient implements HttpRequester {
    public <T> void requestWithParams(String url, RequestBody params,String method,ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendBodyRequest(url,params,method,callback);
    }

    public <T> void requestWithBody(String url, RequestBody body,String method,ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendBodyRequest(url,body,method,callback);
    }

    public <T> void requestWithFile(String url, RequestBody file,String method,ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendBodyRequest(url,file,method,callback);
    }

    public <T> void request(String method, String url, ResponseCallback<T> callback) {
        HttpClient3.getInstance().sendRequest(method,url,callback);
    }
}
