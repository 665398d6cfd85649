/*
 * Fetches the store's app list by kind from its HTTP API and parses the reply into a Response of
 * AppInfoBean, using the Gson type from AppListType. It returns null when no parameters are given
 * or the request fails, and callers treat null as no data.
 */
package com.obdevo.tv.business.appstore;

import android.util.Log;

import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.util.http.HttpClient;
import com.obdevo.tv.util.http.protocol.Response;
import com.obdevo.tv.util.http.protocol.request.RequestParams;

import org.apache.http.HttpException;

public class AppListLoader {
	private static final String TAG = AppListLoader.class.getSimpleName();
	
	public Response<AppInfoBean> load(RequestParams requestParams) {
		Response<AppInfoBean> response = null;
		
		if (requestParams == null) {
			assert false;
		}
		else {
			String api = "https://api.example:9082/appstore/appstore/getListByKind.action";
			HttpClient httpClient = new HttpClient();
			try {
				// The unchecked cast holds because the type token passed in describes exactly the
				// Response<AppInfoBean> being returned.
				response = (Response<AppInfoBean>)httpClient.request(api, requestParams, 
						new AppListType(this).getType());
			}
			catch (HttpException e) {
				// The HttpException is logged and turned into a null result, which makes
				// LoadCallback skip saving.
				Log.e(TAG, "获取分类应用异常!", e);
				response = null;
			}
		}
		
		return response;
	}
	
}
