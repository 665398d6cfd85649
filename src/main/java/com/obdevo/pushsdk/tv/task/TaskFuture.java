/*
 * Connects the future's completion to its owning task, so that a result reaches the task even when
 * the worker never ran.
 */
package com.obdevo.pushsdk.tv.task;

import com.obdevo.pushsdk.tv.util.PushErrorLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture<Result> extends FutureTask<Result> {

    final BackgroundTask<?, ?, Result> owner;

    TaskFuture(BackgroundTask<?, ?, Result> owner,
               Callable<Result> callable) {
        super(callable);
        this.owner = owner;
    }

    /**
     * A cancelled future yields a null result, a failure inside doInBackground is rethrown with
     * its cause, and an interrupt is only logged.
     */
    @Override
    protected void done() {
        try {
            owner.onResultReady(get());
        } catch (InterruptedException e) {
            PushErrorLogger.log(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            owner.onResultReady(null);
        }
    }
}
