/*
 * An Android service that turns start intents into download work. It reads the url and action
 * extras and asks DownloadInitializer for the task state. It then either starts a new task on a
 * fresh thread or cancels the existing one, and it offers no binding.
 */
package com.obdevo.tv.business.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the downloads. down_action 2 downloads down_url into down_path on its own thread, unless
 * that url is already downloading; 3 cancels the download of down_url.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            DownloadInitializer downloads = DownloadInitializer.getInstance();
            String url = intent.getStringExtra("down_url");
            int action = intent.getIntExtra("down_action", 0);
            // isDownloading covers both Pending and Running, so a repeated action 2 for an active
            // url is ignored.
            if (action == 2 && !downloads.isDownloading(url)) {
                // add saves and registers the task before the thread starts, so getTask finds it
                // at once.
                new Thread(downloads.add(url, intent.getStringExtra("down_path"))).start();
            } else if (action == 3 && downloads.getTask(url) != null) {
                downloads.getTask(url).cancel();
            }
        }
        // The service is not recreated after being killed; unfinished rows are then counted as
        // Failed by DownloadInitializer.init.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
