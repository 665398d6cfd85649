/*
 * Handler that drives the remote screen from queued messages.
 */
package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RemoteMessageHandler extends Handler {
    /**
     * A weak reference lets the activity be collected while messages are still queued.
     */
    WeakReference<RemoteActivity> activityRef;

    RemoteMessageHandler(RemoteActivity activity) {
        activityRef = new WeakReference<RemoteActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Other pending refresh messages are removed first, so a burst of them leads to
                // one refresh.
                removeMessages(0);
                RemoteActivity activity = activityRef.get();
                // The activity may already be gone, in which case nothing happens.
                if (activity != null) {
                    activity.refreshUi();
                }
                break;

            case 1:
                // This message only clears pending messages of its own kind.
                removeMessages(1);
                break;
        }
    }
}
