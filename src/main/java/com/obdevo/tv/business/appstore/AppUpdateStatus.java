/*
 * File list item for an APK that also compares the file's version with the version of the
 * installed app.
 */
package com.obdevo.tv.business.appstore;

import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.business.browse.FileItem;

public class AppUpdateStatus extends FileItem {
	public String packageName;
	public UpdateState state = UpdateState.Normal;
	
	
	/**
	 * state stays Normal when the package is not installed. For example, a file at version 12
	 * against installed version 10 gives New, equal versions give Install, and an installed 12
	 * against a file at 10 gives Old.
	 */
	public void bindApk(ApkFileBean bean) {
		fillFrom(bean);
		packageName = bean.getPackageName();
		AppItem item = CleanManager.getInstance().getInstalledApp(bean.getPackageName());
		if (item != null) {
			if (bean.getVersionCode() > item.versionCode) 
				state = UpdateState.New;
			else if (bean.getVersionCode() == item.versionCode) 
				state = UpdateState.Install;
			else
				state = UpdateState.Old;
		}
	}
}
