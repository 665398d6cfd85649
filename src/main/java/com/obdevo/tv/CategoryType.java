/*
 * Pairs each category with the activity that shows it and a folder tag; QIPO reuses MainActivity
 * under its own tag.
 */
package com.obdevo.tv;

import com.obdevo.tv.view.CleanActivity;
import com.obdevo.tv.view.EssentialActivity;
import com.obdevo.tv.view.MainActivity;
import com.obdevo.tv.view.UnInstallActivity;
import com.obdevo.tv.view.WeiXinActivity;

public enum CategoryType {
	Main(MainActivity.class, "xbfile"),
	WX(WeiXinActivity.class, "xbfile_wx"),
	CLEAN(CleanActivity.class, "xbfile_clean"),
	INSTALL(UnInstallActivity.class, "xbfile_install"),
	NECESSARY(EssentialActivity.class, "xbfile_necessary"),
	QIPO(MainActivity.class, "xbfile_qipo");
	
	private Class<?> activityClass;
	private final String tag;
	private final String packageName;
	
	CategoryType(Class<?> activityClass, String tag) {
		// Read while the constants are built, so GlobalApplication.appContext must be set before
		// this enum is first touched, or this throws NullPointerException.
		packageName = GlobalApplication.appContext.getPackageName();
		this.tag = tag;		
		this.activityClass = activityClass;
	}
	
	public String getTag() {
		return tag;
	}
	
	public Class<?> getActivityClass() {
		return activityClass;
	}
}
