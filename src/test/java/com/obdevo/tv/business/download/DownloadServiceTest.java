/*
 * Checks two download cases: a download saved as running before a restart, and a download whose
 * file the store server does not have. The first writes a row straight into the common database
 * and re-runs DownloadInitializer.init to reload it. The second serves store files on port 9082
 * through the AppStoreServer stub, queues the download through AppStoreManager, and runs
 * DownloadService by hand. That service start is needed because Robolectric only records the start
 * request and never runs the service.
 */
package com.obdevo.tv.business.download;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.database.CommonDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void aRestartCountsASavedRunningDownloadAsFailed() throws Exception {
        String url = "https://api.example:9082/appstore/files/saved.apk";
        DownloadBean running = new DownloadBean(url, "/sdcard/saved.apk");
        running.setState(DownloadStatus.Running);
        running.setProgress(40);
        // The row is saved with state Running and progress 40, as if the app had stopped
        // mid-download.
        CommonDatabase.getInstance().getDao(DownloadBean.class).create(running);
        // init reads the saved rows back into tasks, so it must run after the row is created.
        DownloadInitializer.init();
        // A download cannot still be running after a restart, so it is reported as Failed. Its
        // progress of 40 is kept.
        assertEquals(DownloadStatus.Failed, DownloadInitializer.getInstance().getTask(url).getState());
        assertEquals(40, DownloadInitializer.getInstance().getTask(url).getProgress());
        CommonDatabase.getInstance().clearTable(DownloadBean.class);
    }

    @Test
    public void missingFileFails() throws Exception {
        // The stub serves from stubs/appstore, and the test expects missing.apk to get no file
        // from it.
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        String url = "https://api.example:9082/appstore/files/missing.apk";
        try {
            AppStoreManager.getInstance().startDownload(url);
            // The next started service recorded by the shadow application is the intent that
            // startDownload queued. Building DownloadService with that intent and calling
            // startCommand is what actually starts the download.
            Robolectric.buildService(DownloadService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            DownloadTask task = DownloadInitializer.getInstance().getTask(url);
            // The download runs in the background, so the test waits for the Failed state instead
            // of checking right away.
            await(() -> task.getState() == DownloadStatus.Failed);
            // A failed download leaves no partial file at its path and is not counted as
            // downloaded.
            assertFalse(new File(task.getPath()).exists());
            assertFalse(DownloadInitializer.getInstance().isDownloaded(url));
        } finally {
            // Stopping in finally frees port 9082 even when an assertion fails.
            server.stop();
        }
    }
}
