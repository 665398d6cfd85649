package com.obdevo.tv.business.ftp;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.helper.FileOpener;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ftp.NetworkStateWatcher;

@RunWith(RobolectricTestRunner.class)
public class FTPServerServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void sharesTheRootDirectoryWhileRunning() throws Exception {
        File root = temp.newFolder("share");
        Files.write(new File(root, "movie.mp4").toPath(), new byte[]{1, 2, 3});
        FileOpener.setPath(root.getPath());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Prefs.put("ftp_port", port);
        final List<Integer> messages = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        };
        NetworkStateWatcher.register(handler);

        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
        await(() -> FTPServerService.isRunning() && !messages.isEmpty());
        assertEquals(port, FTPServerService.getPort());

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login("anonymous", "tv@example"));
        client.enterLocalPassiveMode();
        FTPFile[] files = client.listFiles("/");
        assertEquals("movie.mp4", files[0].getName());
        assertTrue(client.storeFile("/upload.txt", new ByteArrayInputStream("hi".getBytes("UTF-8"))));
        client.logout();
        client.disconnect();
        assertEquals("hi", new String(Files.readAllBytes(new File(root, "upload.txt").toPath()), "UTF-8"));

        service.destroy();
        assertFalse(FTPServerService.isRunning());
        NetworkStateWatcher.unregister(handler);
        FileOpener.setPath(null);
    }
}
