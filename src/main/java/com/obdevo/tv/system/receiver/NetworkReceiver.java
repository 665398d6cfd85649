/*
 * Reacts to connectivity change broadcasts in two ways: it may ask the background service to run a
 * network scan, and it announces the change on the app event bus. The scan request, action code
 * 22, goes out only when a connection is present and network scanning is enabled in the app
 * configuration. The NetworkChangedEvent is posted for every connectivity broadcast, including
 * ones that report a lost connection.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.system.service.BackgroundService;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals accepts a null action, so a broadcast without an action is simply
        // ignored.
        if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){
            if(NetworkUtils.isConnected() && AppConfig.enableNetworkScan) {
                Log.e(TAG, "CONNECTIVITY_ACTION");
                try {
                    Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                    serviceIntent.putExtra("action", 22);
                    GlobalApplication.appContext.startService(serviceIntent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // Posted outside the connected check so subscribers also learn when the network goes
            // away.
            EventBus.post(new NetworkChangedEvent());
        }
    }
}
