/*
 * An Android service that owns a single Apache FtpServer held in a static field, so isRunning and
 * getPort work without binding. onStartCommand reads the root and port on the main thread, then
 * starts the server on a background thread. onDestroy stops the server under the same class lock.
 * Both paths end with NetworkStateWatcher.notifyChanged so that watchers refresh.
 */
package com.obdevo.tv.business.ftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.helper.FileOpener;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

import ftp.NetworkStateWatcher;

/**
 * Serves the explorer's root directory over FTP while the service runs. Anyone on the network may
 * log in as anonymous and read and write files. The port is the "ftp_port" setting, 2121 unless
 * set.
 */
public class FTPServerService extends Service {
    /**
     * Volatile, so isRunning sees the server assigned on the start thread; it is only written
     * under the class lock.
     */
    private static volatile FtpServer server;
    /**
     * Holds the port of the last start; isRunning, not this value, tells whether the server is
     * listening.
     */
    private static int port = 2121;

    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    public static int getPort() {
        return port;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A quick check without the lock: repeated start intents while a server exists do nothing,
        // and startServer checks again under the lock.
        if (server == null) {
            final String root = FileOpener.getRootDir().getPath();
            port = Prefs.getInt("ftp_port", 2121);
            // Runs off the main thread because creating the listener and starting the server open
            // sockets.
            new Thread("ftp-start") {
                @Override
                public void run() {
                    startServer(root);
                }
            }.start();
        }
        // START_STICKY lets Android recreate the service after killing it, which runs this method
        // again and restarts the server.
        return START_STICKY;
    }

    /**
     * Static synchronized locks the class, the same monitor onDestroy uses, so a start and a stop
     * never interleave.
     */
    private static synchronized void startServer(String root) {
        if (server != null) {
            return;
        }
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(port);
            factory.addListener("default", listener.createListener());
            ConnectionConfigFactory config = new ConnectionConfigFactory();
            config.setAnonymousLoginEnabled(true);
            factory.setConnectionConfig(config.createConnectionConfig());
            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(root);
            // WritePermission lets the user upload, rename and delete under root; reading needs no
            // authority.
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            FtpServer ftpServer = factory.createServer();
            ftpServer.start();
            // Assigned only after start succeeds, so a failed start leaves server null and the
            // next start intent tries again.
            server = ftpServer;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs even when the start failed, so watchers refresh either way.
        NetworkStateWatcher.notifyChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class lock as startServer, so a stop never sees a half-started server.
        synchronized (FTPServerService.class) {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
        NetworkStateWatcher.notifyChanged();
    }
}
