package unnamed;

/**
 * Told how far an upload has got: the bytes written so far and the whole body's length.
 */
public interface ProgressCallback {
    void onProgress(long current, long all);
}
