/*
 * Result of comparing an APK file's version with the installed app's version, set by
 * AppUpdateStatus.bindApk; Normal means the app is not installed.
 */
package com.obdevo.tv.business.appstore;

public enum UpdateState {
	Normal,
	New,
	Old,  //安装版本大于文件（文件过旧）
	Install
}
