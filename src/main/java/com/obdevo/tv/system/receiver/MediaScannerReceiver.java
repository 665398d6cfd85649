/*
 * Turns a system request to scan one media file into a start request for the background service,
 * passing the file path under the key scan_path together with action code 4. Exceptions raised
 * while building or sending that request are logged rather than thrown.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.system.service.BackgroundService;

/**
 * 系统媒体文件扫描请求的消息接收器
 */

public class MediaScannerReceiver extends BroadcastReceiver {

    public MediaScannerReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the scan-file action is handled; any other action falls to the empty default and
        // does nothing.
        switch (intent.getAction()) {
            case Intent.ACTION_MEDIA_SCANNER_SCAN_FILE:
                try {
                    // getData() is null when the broadcast carries no URI; the resulting exception
                    // is logged by the catch below and no service is started.
                    String scanPath = intent.getData().getPath();
                    Log.e("", "MediaScannerReceiver scan path = " + scanPath);

                    Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                    // The service tells requests apart by this integer action extra, and 4 is sent
                    // together with the scan_path extra.
                    serviceIntent.putExtra("action", 4);
                    serviceIntent.putExtra("scan_path", scanPath);
                    GlobalApplication.appContext.startService(serviceIntent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            default:
        }
    }
}
