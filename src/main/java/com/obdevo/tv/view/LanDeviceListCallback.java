/*
 * Receives the devices found by a LAN scan and pushes them into the activity's device list.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

class LanDeviceListCallback implements ResultCallback<List<SmbDeviceBean>> {
    final LanRefreshTimerTask refreshTask;

    LanDeviceListCallback(LanRefreshTimerTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void onResult(List<SmbDeviceBean> devices) {
        // A null or empty result is ignored, which leaves the old list on screen and the scanning
        // state unchanged.
        if (devices != null && devices.size() > 0) {
            refreshTask.activity.deviceAdapter.setDevices(devices);
            refreshTask.activity.deviceAdapter.notifyDataSetChanged();
            refreshTask.activity.setScanning(false);
        }
    }
}
