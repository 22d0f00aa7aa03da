package unnamed;

import java.io.IOException;

/**
 * A single request that can be run on the calling thread with {@link #execute}, or with a
 * callback through {@link #enqueue}, and that can be cancelled with {@link #cancel}.
 */
public interface ApiCall<T> extends Cloneable {
    /**
     * Blocks the calling thread; a failure surfaces as IOException, not through a callback.
     */
    RetrofitResponse<T> execute() throws IOException;

    void enqueue(RetrofitCallback<T> callback);

    void cancel();

    boolean isCanceled();

    ApiCall<T> clone();
}
