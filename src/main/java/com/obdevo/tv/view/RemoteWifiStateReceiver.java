/*
 * Listens for Wi-Fi state broadcasts and refreshes the remote screen each time one arrives.
 */
package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class RemoteWifiStateReceiver extends BroadcastReceiver {
    final RemoteActivity activity;

    RemoteWifiStateReceiver(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast is logged at debug level before the refresh.
        activity.logger.log(Log.DEBUG, "Wifi status broadcast received");
        activity.refreshUi();
    }
}
