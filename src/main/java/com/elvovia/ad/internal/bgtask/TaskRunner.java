/*
 * Queues background tasks on one shared worker thread, so each task starts only after the previous
 * one ends, in the order execute was called.
 */
package com.elvovia.ad.internal.bgtask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's background tasks one after another on a daemon thread.
 */
public class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ElvoviaAdTask");
            // Because it is a daemon, the worker does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
