/*
 * One static instance that hands runnables to a shared executor.
 */
package cn.valnetia.mcm.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for the SDK's background work.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    /**
     * A cached pool starts threads as needed, reuses idle ones and has no upper bound on their
     * number.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
