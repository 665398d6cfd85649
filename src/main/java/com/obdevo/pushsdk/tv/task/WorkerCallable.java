/*
 * Runs the owner's doInBackground at background thread priority; it marks started first, so
 * TaskFuture does not post the result a second time.
 */
package com.obdevo.pushsdk.tv.task;

class WorkerCallable<Params, Result> extends TaskCallable<Params, Result> {

    final BackgroundTask<Params, ?, Result> owner;

    WorkerCallable(BackgroundTask<Params, ?, Result> owner) {
        this.owner = owner;
    }

    @Override
    public Result call() {
        owner.started.set(true);
        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }
}
