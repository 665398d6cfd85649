/*
 * Starts the background service with no extras whenever a broadcast it is registered for arrives,
 * and logs the action that woke it.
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
 * 收到唤醒广播时启动后台服务
 */

public class StartReceiver extends BroadcastReceiver {
    public StartReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            // With no action extra this is a plain start request; a failure to start the service
            // is logged by the catch below.
            GlobalApplication.appContext.startService(serviceIntent);
            Log.e("StartReceiver", "wakeup action = " + intent.getAction());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
