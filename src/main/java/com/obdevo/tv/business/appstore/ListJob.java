/*
 * Background job that fetches the store app list; the task queue hands its result to LoadCallback.
 */
package com.obdevo.tv.business.appstore;

import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.appstore.request.ListRequest;

class ListJob implements Job {
	final AppStoreManager manager;
	final ListRequest request;
	
	ListJob(AppStoreManager manager, ListRequest request) {
		this.manager = manager;
		this.request = request;
	}
	
	@Override
	public Object call() {
		// Returns null when no loader is set, which LoadCallback treats the same as a failed
		// fetch.
		return manager.loader != null ? manager.loader.load(request) : null;
	}
	
}
