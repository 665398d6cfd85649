/*
 * Wraps a FutureTask and an optional start listener for the executor. The listener is called
 * first, on the same thread, and then the future runs.
 */
package com.obdevo.pushsdk.tv.task;

import java.util.concurrent.FutureTask;

/**
 * Runs a task's future on the executor, telling the listener first.
 */
class TaskRunnable implements Runnable {
    final TaskListener listener;
    final FutureTask<?> future;

    TaskRunnable(TaskListener listener, FutureTask<?> future) {
        this.listener = listener;
        this.future = future;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onTaskStarted();
        }
        future.run();
    }
}
