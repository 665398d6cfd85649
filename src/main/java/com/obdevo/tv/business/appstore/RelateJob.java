/*
 * Background job that writes player association rows for a newly installed package. It returns
 * null because no callback uses its result.
 */
package com.obdevo.tv.business.appstore;

import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.event.PackageEvent;

class RelateJob implements Job {
	final AppStoreManager manager;
	final PackageEvent event;
	
	RelateJob(AppStoreManager manager, PackageEvent event) {
		this.manager = manager;
		this.event = event;
	}
	
	@Override
	public Object call() {
		manager.insertRelateInfo(event.packageName);
		return null;
	}
}
