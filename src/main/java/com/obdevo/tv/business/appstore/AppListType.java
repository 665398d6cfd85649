/*
 * Gson TypeToken subclass that captures Response<AppInfoBean>, so the full generic type is still
 * available at runtime for parsing.
 */
package com.obdevo.tv.business.appstore;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.util.http.protocol.Response;

class AppListType extends TypeToken<Response<AppInfoBean>> {
	final AppListLoader loader;
	
	AppListType(AppListLoader loader) {
		this.loader = loader;
	}
}
