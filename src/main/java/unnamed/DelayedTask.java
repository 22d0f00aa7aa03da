package unnamed;

/**
 * Work that AppContext.postDelayed runs on the main thread.
 */
public interface DelayedTask {
    void run();
}
