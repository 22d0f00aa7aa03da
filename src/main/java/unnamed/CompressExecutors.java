/*
 * Runs image compression on one shared cached thread pool whose threads are named compress-io and
 * are daemons, so they never keep the process alive.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for image compression.
 */
public class CompressExecutors {
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "compress-io");
        thread.setDaemon(true);
        return thread;
    });

    public static Executor io() {
        return IO;
    }
}
