/*
 * Timer task that starts a LAN device search each time it fires.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.lan.LanDeviceManager;

import java.util.TimerTask;

class LanRefreshTimerTask extends TimerTask {
    final LanActivity activity;

    LanRefreshTimerTask(LanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each run passes a new callback that reaches back to the activity through this task.
        LanDeviceManager.getInstance().searchDevices(new LanDeviceListCallback(this));
    }
}
