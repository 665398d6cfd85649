/*
 * Receives work requests as Intents and routes them by the "action" extra. The three scan actions
 * call ScanManager directly inside onStartCommand, which Android runs on the main thread. Add,
 * thumbnail and LAN-search requests are queued on a single worker thread and run one after another
 * in order of arrival. The service exposes no binding and does not ask to be restarted after the
 * system kills it.
 */
package com.obdevo.tv.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.business.lan.LanDeviceManager;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.ScanPath;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does the scanner's work for the receivers and screens. The int extra "action" picks it: 1 scans
 * every root, 3 scans "scan_volume_path", 5 stops that scan, 4 adds "scan_path" to its root's
 * database, 9 makes the thumbnail of "scan_path", 8 and 22 search the LAN. No action does nothing.
 */
public class BackgroundService extends Service {

    /** Adds, thumbnails and LAN searches run here one at a time, off the main thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra yields 0, which falls into the default branch and does nothing.
        final int action = intent.getIntExtra("action", 0);
        final String path = intent.getStringExtra("scan_path");
        switch (action) {
            case 1:
                // Every volume root from AppInitUtil is scanned, the primary storage first.
                for (ScanPath scanPath : AppInitUtil.getScanPaths()) {
                    ScanManager.getInstance().scan(scanPath.root.getPath());
                }
                break;
            case 3:
                ScanManager.getInstance().scan(intent.getStringExtra("scan_volume_path"));
                break;
            case 5:
                ScanManager.getInstance().stop(intent.getStringExtra("scan_volume_path"));
                break;
            case 4:
            case 9:
            case 8:
            case 22:
                // action and path are captured as final locals because the Runnable runs later on
                // the worker thread, after this method has returned.
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cases 8 and 22 both reach the last branch, so they behave the same
                            // and search with a null argument.
                            if (action == 4) {
                                ScanManager.getInstance().add(path);
                            } else if (action == 9) {
                                ScanManager.getInstance().makeThumbnail(path);
                            } else {
                                LanDeviceManager.getInstance().searchDevices(null);
                            }
                        } catch (Exception e) {
                            // Any exception from the task is caught here and logged.
                            ErrorLogger.log(e);
                        }
                    }
                });
                break;
            default:
        }
        // START_NOT_STICKY means that, after the process is killed, the system does not recreate
        // the service to redeliver this or earlier intents.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown() stops new tasks from being accepted but lets the task that is running, and
        // any that are queued, finish.
        worker.shutdown();
        super.onDestroy();
    }
}
