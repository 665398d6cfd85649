/*
 * Adapts a single-thread ExecutorService to Executor, so tasks given to one instance run one at a
 * time, in the order they were given.
 */
package com.obdevo.pushsdk.tv.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread.
 */
class DefaultExecutor implements Executor {
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
