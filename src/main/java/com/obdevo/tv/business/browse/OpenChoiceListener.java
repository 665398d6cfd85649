package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Choices from showOpenDialog. 0 runs the caller's action, and 1 and 2 retry the open as audio or
 * video.
 */
final class OpenChoiceListener implements DialogInterface.OnClickListener {

    final Runnable runnable;
    final Activity activity;
    final String path;

    OpenChoiceListener(Runnable runnable, Activity activity, String path) {
        this.runnable = runnable;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                runnable.run();
                break;
            case 1:
                FileOpener.tryOpenWithApp(activity, path, "audio/*");
                break;
            case 2:
                FileOpener.tryOpenWithApp(activity, path, "video/*");
                break;
        }
    }
}
