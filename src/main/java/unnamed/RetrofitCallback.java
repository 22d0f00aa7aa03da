/*
 * Two callbacks per ApiCall: onResponse with a typed response, onFailure with a Throwable.
 */
package unnamed;

public interface RetrofitCallback<T> {
    void onResponse(ApiCall<T> apiCall, RetrofitResponse<T> response);

    void onFailure(ApiCall<T> apiCall, Throwable t);
}
