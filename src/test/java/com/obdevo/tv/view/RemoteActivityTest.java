/*
 * Tests RemoteActivity, which starts and stops FTPServerService to share the volume chosen through
 * FileOpener. The network type is faked through the ConnectivityManager shadow. Robolectric only
 * records started services, so the test builds the service from the recorded intent itself and
 * destroys it after the stop click. The @After hook clears the chosen volume so it does not carry
 * into other tests.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.helper.FileOpener;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Marks a connected network of the given type as active, which the screen's Wi-Fi check reads.
     */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) GlobalApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void forgetVolume() {
        // Passing null forgets the volume that a test chose.
        FileOpener.open(null);
    }

    /** Needs an IPv4 address other than loopback; the FTP client still connects to 127.0.0.1. */
    @Test
    public void startServesTheVolumeOverFtpAndStopClosesIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        File root = temp.newFolder("volume");
        Files.write(new File(root, "movie.mp4").toPath(), "film".getBytes("UTF-8"));
        FileOpener.open(root);
        int port;
        // Binding to port 0 yields a free port, and the socket is closed at once so the FTP server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The port is stored before the screen starts, so both the shown address and the server
        // use it.
        Prefs.put("ftp_port", port);
        RemoteActivity activity = screens.start(RemoteActivity.class);
        TextView address = (TextView) activity.findViewById(R.id.ip_address);
        View ftpIcon = activity.findViewById(R.id.title_ftp);
        assertEquals(View.GONE, ftpIcon.getVisibility());

        activity.findViewById(R.id.start_stop_button).performClick();
        ShadowApplication app = shadowOf(activity.getApplication());
        // The recorded start intent is turned into a running service here with create and
        // startCommand. The controller is kept so the service can be destroyed later.
        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class, app.getNextStartedService()).create().startCommand(0, 1);
        await(() -> address.getVisibility() == View.VISIBLE);
        // The shown URL uses the address from NetworkUtils.getLocalAddress, not the loopback
        // address that the client dials.
        assertEquals("ftp://" + NetworkUtils.getLocalAddress().getHostAddress() + ":" + port, address.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instruction).getVisibility());
        assertEquals(View.VISIBLE, ftpIcon.getVisibility());

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login("anonymous", "tv@example"));
        // Passive mode makes the client open the data connections, so the server never has to
        // connect back.
        client.enterLocalPassiveMode();
        assertEquals("movie.mp4", client.listFiles("/")[0].getName());
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("/movie.mp4", movie));
        assertEquals("film", movie.toString("UTF-8"));
        // The upload shows the volume is writable over FTP: the file appears in the volume's root.
        assertTrue(client.storeFile("/upload.txt", new ByteArrayInputStream("hi".getBytes("UTF-8"))));
        client.disconnect();
        assertTrue(new File(root, "upload.txt").exists());

        activity.findViewById(R.id.start_stop_button).performClick();
        // The stop click only records a stop request, so destroying the controller is what shuts
        // the server down.
        assertEquals(FTPServerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        await(() -> address.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, ftpIcon.getVisibility());
        // Connecting to the freed port must fail. Reaching fail means the server is still
        // listening.
        try {
            new Socket("127.0.0.1", port).close();
            fail("port still open");
        } catch (IOException expected) {
        }
    }

    @Test
    public void unwritableVolumeWarnsAndMobileDataLeadsToWifiSettings() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        FileOpener.open(new File("/proc/sys"));
        RemoteActivity activity = screens.start(RemoteActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.start_stop_button_text);
        activity.findViewById(R.id.start_stop_button).performClick();
        assertEquals(activity.getString(R.string.storage_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals(activity.getString(R.string.start_server), text.getText().toString());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast makes the screen re-check the network, and idling the main
        // looper delivers it before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.no_wifi), text.getText().toString());
        activity.findViewById(R.id.start_stop_button).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
