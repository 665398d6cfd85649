/*
 * Receives the LAN device list and updates LanActivity. A non-empty list fills the adapter,
 * focuses the list and hides the loading state. On the first such result it sets the static
 * scanStarted flag and starts BackgroundService with action 8. Later results restart the scan when
 * the device manager has no cached devices. A null or empty list only starts the service with
 * action 8.
 */
package com.obdevo.tv.view;

import android.content.Intent;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.lan.LanDeviceManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class LanDevicesCallback implements ResultCallback<List<SmbDeviceBean>> {

	final LanActivity activity;

	LanDevicesCallback(LanActivity lanActivity) {
		activity = lanActivity;
	}

	@Override
	public void onResult(List<SmbDeviceBean> result) {
		if ((result != null) && (result.size() > 0)) {
			activity.deviceAdapter.setDevices(result);
			activity.deviceAdapter.notifyDataSetChanged();
			activity.findViewById(R.id.lan_list).requestFocus();
			LanActivity.setLoading(activity, false);
			// scanStarted is static, so it persists across LanActivity instances for the life of
			// the process.
			if (LanActivity.scanStarted) {
				if (!LanDeviceManager.getInstance().hasCachedDevices()) {
					activity.resetScan();
					activity.startScan();
				}
			} else {
				LanActivity.scanStarted = true;
				try {
					Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
					intent.putExtra("action", 8);
					GlobalApplication.appContext.startService(intent);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		} else {
			try {
				Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
				intent.putExtra("action", 8);
				GlobalApplication.appContext.startService(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
