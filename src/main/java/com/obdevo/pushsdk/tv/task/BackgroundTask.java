/*
 * Runs doInBackground once on an executor and routes its result and progress through one handler
 * that all tasks share. executeOnExecutor calls onPreExecute on the caller's thread, hands the
 * parameters to the worker callable and queues the future. The worker sets started, runs the work
 * and posts the result itself. If the future ends before the worker ever started, as on an early
 * cancel, the future's completion posts a null result instead, so the result is not posted twice.
 * finish picks between onPostExecute and the cancel callbacks by the cancelled flag.
 */
package com.obdevo.pushsdk.tv.task;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Message code 1 carries a result and code 2 carries progress values, each wrapped with the
     * task that sent them.
     */
    private static final TaskHandler handler = new TaskHandler();
    public static final Executor defaultExecutor =
            new DefaultExecutor();

    private TaskListener listener;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean started = new AtomicBoolean();
    private final TaskCallable<Params, Result> worker =
            new WorkerCallable(this);
    private final FutureTask<Result> future =
            new TaskFuture(this, worker);
    private volatile boolean executed = false;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Posts only if the worker never set started; once the worker has run it has already posted,
     * and posting here would send the result a second time.
     */
    void onResultReady(Result result) {
        if (!started.get()) {
            postResult(result);
        }
    }

    Result postResult(Result result) {
        handler.obtainMessage(1, new TaskResultMessage(this, result))
                .sendToTarget();
        return result;
    }

    protected void onPreExecute() {

    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... progresses) {

    }

    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancelTask(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public void cancel() {
        cancelTask(true);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // A second call throws IllegalStateException, so a task instance cannot be run again.
        if (executed) {
            throw new IllegalStateException(
                    "Cannot execute task: the task is already executed.");
        }
        executed = true;
        onPreExecute();
        worker.params = params;
        exec.execute(new TaskRunnable(listener, future));
        return this;
    }

    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2, new TaskResultMessage(this, values))
                    .sendToTarget();
        }
    }

    final void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
    }
}
