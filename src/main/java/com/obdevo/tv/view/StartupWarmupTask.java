/*
 * Runs the app's startup work off the main thread and then routes to the next screen. In the
 * background it cleans if configured, then initialises the app, starts the service, sets up
 * downloads, refreshes the app store and sends the wake-up broadcast. It then reports the elapsed
 * time and waits out the splash. Routing happens in onPostExecute, only after all these steps have
 * returned.
 */
package com.obdevo.tv.view;

import android.os.AsyncTask;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.download.DownloadInitializer;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.AppInitUtil;

import java.util.concurrent.TimeUnit;

class StartupWarmupTask extends AsyncTask {
    final StartupActivity activity;
    final long startTime;

    StartupWarmupTask(StartupActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Cleaning happens only when AppConfig.cleanOnStart is set, and it runs before any other
        // startup step.
        if (AppConfig.cleanOnStart) {
            CleanManager.getInstance().clean();
        }

        AppInitUtil.init();

        activity.startBackgroundService();

        DownloadInitializer.init();

        AppStoreManager.getInstance().refresh();

        activity.sendWakeupBroadcast();

        // report how long the startup work took
        Analytics.trackTiming(this, "startup", "start_time",
                0, 10000, 500,
                (int) (System.currentTimeMillis() - startTime), TimeUnit.MILLISECONDS);

        // This call blocks the background thread, so routing cannot start before the splash has
        // been handled.
        activity.waitForSplash(startTime);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground returns, so the intent-based routing sees a
        // finished startup.
        activity.routeByIntent();
    }
}
