package com.ralbetec.jalnoren.base.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, one task after another on one background thread.
 */
public class ThreadManager {

    /**
     * One daemon thread runs the tasks in order, one at a time. A blocking task delays all later
     * ones, and the thread does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ThreadManager");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
