/*
 * Main-thread handler for a finished list fetch: it saves the server data, then posts the
 * converted items in an AppListEvent.
 */
package com.obdevo.tv.business.appstore;

import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.http.protocol.Response;

class LoadCallback implements ResultCallback<Response<AppInfoBean>> {
	final AppStoreManager manager;
	
	LoadCallback(AppStoreManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onResult(Response<AppInfoBean> result) {
		// A null response posts nothing, so listeners keep their previous list.
		if (result != null) {
			manager.saveApps(result.getData());
			// loadApps returns the cache that saveApps just replaced, or the previous data if the
			// save failed or there was no data.
			EventBus.post(new AppListEvent(manager.toItems(manager.loadApps())));
		}
	}
}
