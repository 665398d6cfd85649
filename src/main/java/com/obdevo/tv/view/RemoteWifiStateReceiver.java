package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RemoteWifiStateReceiver extends BroadcastReceiver {
    final RemoteActivity activity;

    RemoteWifiStateReceiver(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received broadcast refreshes the UI. The intent is never inspected, so which
        // broadcasts arrive depends on registration.
        activity.logger.log(3, "Wifi status broadcast received");
        activity.refreshUi();
    }
}
