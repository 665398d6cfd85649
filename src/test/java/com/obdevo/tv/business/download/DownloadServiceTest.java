package com.obdevo.tv.business.download;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.database.CommonDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private AppStoreServer server;

    @Before
    public void startStore() throws IOException {
        server = new AppStoreServer(9082, new File("stubs/appstore"));
    }

    @After
    public void stopStore() {
        server.stop();
    }

    /** Runs the command that the app last sent to DownloadService. */
    private static void runService() {
        Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    private static DownloadTask awaitState(String url, DownloadStatus state) {
        DownloadTask task = DownloadInitializer.getInstance().getTask(url);
        await(() -> task.getState() == state);
        return task;
    }

    @Test
    public void downloadWritesTheApk() throws Exception {
        String url = "http://api.example:9082/appstore/files/telecontroller.apk";
        AppStoreManager.getInstance().startDownload(url);
        runService();
        DownloadTask task = awaitState(url, DownloadStatus.Completed);
        assertEquals(100, task.getProgress());
        assertEquals(new File("stubs/appstore/telecontroller.apk").length(), new File(task.getPath()).length());
        assertTrue(DownloadInitializer.getInstance().isDownloaded(url));

        // A restart reads the saved downloads; one still running then has failed.
        DownloadBean running = new DownloadBean(url + "2", task.getPath() + "2");
        running.setState(DownloadStatus.Running);
        running.setProgress(40);
        CommonDatabase.getInstance().getDao(DownloadBean.class).create(running);
        DownloadInitializer.init();
        assertEquals(DownloadStatus.Failed, DownloadInitializer.getInstance().getTask(url + "2").getState());
        assertEquals(40, DownloadInitializer.getInstance().getTask(url + "2").getProgress());
        CommonDatabase.getInstance().clearTable(DownloadBean.class);
        new File(task.getPath()).delete();
    }

    @Test
    public void missingFileFails() throws Exception {
        String url = "http://api.example:9082/appstore/files/missing.apk";
        AppStoreManager.getInstance().startDownload(url);
        runService();
        DownloadTask task = awaitState(url, DownloadStatus.Failed);
        assertFalse(new File(task.getPath()).exists());
        assertFalse(DownloadInitializer.getInstance().isDownloaded(url));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer stalling = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stalling.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, 1000);
                exchange.getResponseBody().write(new byte[10]);
                exchange.getResponseBody().flush();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.getResponseBody().write(new byte[990]);
                exchange.close();
            }
        });
        stalling.start();
        String url = "http://localhost:" + stalling.getAddress().getPort() + "/slow.apk";
        try {
            AppStoreManager.getInstance().startDownload(url);
            runService();
            DownloadTask task = DownloadInitializer.getInstance().getTask(url);
            await(() -> task.getProgress() == 1);
            DownloadInitializer.init(); // a new start keeps the running download
            assertTrue(DownloadInitializer.getInstance().isDownloading(url));
            AppStoreManager.getInstance().cancelDownload(url);
            runService();
            release.countDown();
            awaitState(url, DownloadStatus.Canceled);
            assertFalse(new File(task.getPath()).exists());
        } finally {
            release.countDown();
            stalling.stop(0);
        }
    }
}
