/*
 * Turns the TaskResultMessage in msg.obj into a call on its task. what 1 passes data[0] to finish,
 * what 2 passes the whole data array to onProgressUpdate, and any other what is ignored.
 */
package com.obdevo.pushsdk.tv.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers results (message 1) and progress (message 2) of background tasks on the main thread.
 */
class TaskHandler extends Handler {

    TaskHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        TaskResultMessage result = (TaskResultMessage) msg.obj;
        switch (msg.what) {
            case 1:
                result.task.finish(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
