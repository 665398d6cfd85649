/*
 * Ignores the rescan result and starts BackgroundService with action 8, logging any failure to
 * start it.
 */
package com.obdevo.tv.view;

import android.content.Intent;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;

class RescanCallback implements ResultCallback {

	final LanActivity activity;

	RescanCallback(LanActivity lanActivity) {
		activity = lanActivity;
	}

	@Override
	public void onResult(Object result) {
		try {
			Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
			intent.putExtra("action", 8);
			GlobalApplication.appContext.startService(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
