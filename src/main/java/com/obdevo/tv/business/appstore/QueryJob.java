/*
 * Background job that turns the cached or stored app list into view items for the callback given
 * to loadItems.
 */
package com.obdevo.tv.business.appstore;

import com.obdevo.tv.business.Job;

class QueryJob implements Job {
	
	final AppStoreManager manager;
	
	QueryJob(AppStoreManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Object call() {
		return manager.toItems(manager.loadApps());
	}
}
