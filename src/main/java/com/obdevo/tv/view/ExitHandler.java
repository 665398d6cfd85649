/*
 * Clears BaseActivity.exitPending on the main looper when message 1 arrives and ignores every
 * other message, keeping the activity referenced for as long as the handler lives.
 */
package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 ends the window in which a second back press exits the home screen.
 */
class ExitHandler extends Handler {
    final BaseActivity activity;

    ExitHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.exitPending = false;
        }
    }
}
