/*
 * TaskHandler reads this from msg.obj; a result sits at data[0], while progress uses the whole
 * array.
 */
package com.obdevo.pushsdk.tv.task;

/**
 * A task and the values it hands to the main thread.
 */
class TaskResultMessage {
    final BackgroundTask task;
    final Object[] data;

    TaskResultMessage(BackgroundTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
