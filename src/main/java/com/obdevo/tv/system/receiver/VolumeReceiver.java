/*
 * Handles storage volume broadcasts such as a USB drive being mounted or removed, first mapping
 * each media action to a local event code and then reacting to that code. On mount it may show a
 * mount dialog, notifies the app init code, asks the background service to scan the volume with
 * action 3 and posts a NetworkEvent of type 0. On eject it asks the service to stop scanning that
 * path with action 5, closes any showing dialog, notifies the init code and posts type 1. Removal,
 * bad removal and unmount only post type 1 and notify. A single static dialog is shared across
 * receiver instances.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.NetworkEvent;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.view.dialog.MountDialog;

/**
 * U盘插上和拔下的消息接收器
 */

public class VolumeReceiver extends BroadcastReceiver {

    public VolumeReceiver() {

    }

    /**
     * Static so the dialog outlives this receiver instance, which lets a later mount or eject
     * close the earlier dialog.
     */
    private static MountDialog mountDialog;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final int EVENT_MOUNTED = 0;
            final int EVENT_EJECT = 1;
            final int EVENT_REMOVED = 2;
            final int EVENT_BAD_REMOVAL = 3;
            final int EVENT_UNMOUNTED = 4;

            // -1 stands for an action the switch below does not map; it matches no case in the
            // second switch, so such broadcasts do nothing.
            int eventType = -1;

            String action = intent.getAction();
            Uri uri = intent.getData();
            // A broadcast with no data URI throws here, and the outer catch logs it.
            String rootPath = uri.getPath();

            switch (action) {
                case Intent.ACTION_MEDIA_MOUNTED:
                    eventType = EVENT_MOUNTED;
                    break;
                case Intent.ACTION_MEDIA_EJECT:
                    eventType = EVENT_EJECT;
                    break;
                case Intent.ACTION_MEDIA_REMOVED:
                    eventType = EVENT_REMOVED;
                    break;
                case Intent.ACTION_MEDIA_BAD_REMOVAL:
                    eventType = EVENT_BAD_REMOVAL;
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                    eventType = EVENT_UNMOUNTED;
                    break;
            }

            switch (eventType) {
                case EVENT_MOUNTED:
                    showMountDialog(rootPath);
                    AppInitUtil.onStorageMounted();

                    try {
                        Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                        serviceIntent.putExtra("action", 3);
                        serviceIntent.putExtra("scan_volume_path", rootPath);
                        GlobalApplication.appContext.startService(serviceIntent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    // Type 0 carries the mount path to subscribers; eject and the removal cases
                    // post type 1 for the same path.
                    EventBus.post(new NetworkEvent(0, rootPath));
                    break;
                case EVENT_EJECT:
                    // The service is told to stop working on this path before the dialog is closed
                    // and listeners are notified.
                    stopVolumeScan(rootPath);

                    if (mountDialog != null && mountDialog.isShowing()) {
                        try {
                            mountDialog.dismiss();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    AppInitUtil.onStorageUnmounted();

                    EventBus.post(new NetworkEvent(1, rootPath));
                    break;
                // These three cases post the event before notifying the init code, the reverse of
                // the eject order, and they send no stop request to the service.
                case EVENT_REMOVED:
                case EVENT_BAD_REMOVAL:
                case EVENT_UNMOUNTED:
                    EventBus.post(new NetworkEvent(1, rootPath));

                    AppInitUtil.onStorageUnmounted();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showMountDialog(String rootPath) {

        // The dialog appears only when this package is not whitelisted by the clean manager, the
        // app is in the foreground and the config flag allows it; otherwise the previous dialog is
        // left as it is.
        if (!CleanManager.getInstance().isWhitelisted("com.obdevo.tv") &&
                ActivityUtils.isAppForeground() &&
                AppConfig.enableMountDialog) {
            // Dismissing any dialog that is still showing keeps two mount dialogs from stacking
            // when volumes mount one after another.
            if(null != mountDialog && mountDialog.isShowing()) {
                mountDialog.dismiss();
            }
            mountDialog = new MountDialog(rootPath);
            mountDialog.show();
        }
    }

    //停止该路径下的扫描
    private void stopVolumeScan(String scanVolumePath) {
        // Action 5 with the volume path is the stop counterpart to the action 3 scan request sent
        // on mount.
        Intent serviceIntent;
        try {
            serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            serviceIntent.putExtra("action", 5);
            serviceIntent.putExtra("scan_volume_path", scanVolumePath);
            GlobalApplication.appContext.startService(serviceIntent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

}
