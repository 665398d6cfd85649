/*
 * Turns a tap on a LAN list row into a device click on LanActivity, after checking the row index.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

class LanItemClickListener implements AdapterView.OnItemClickListener {

	final LanActivity activity;

	LanItemClickListener(LanActivity lanActivity) {
		activity = lanActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions outside the adapter range are ignored instead of reaching getItem.
		if ((position < 0) || (position >= activity.deviceAdapter.getCount())) {
			return;
		}
		SmbDeviceBean device = activity.deviceAdapter.getItem(position);
		LanActivity.onDeviceClick(activity, device);
	}
}
