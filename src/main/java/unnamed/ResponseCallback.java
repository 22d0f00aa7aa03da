package unnamed;

/**
 * The answer of a presenter's request: the body parsed into T, or why it failed. Both run on the
 * main thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
