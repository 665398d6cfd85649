/*
 * Holds one app entry for display: name, package, icon, download link and the state derived from
 * them. refreshState recomputes the installed flag and the download state from the installed-app
 * list and the download registry. It must be called again whenever installs or downloads change.
 */
package com.obdevo.tv.business.appstore;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obdevo.tv.business.download.DownloadInitializer;

public class AppItem {
	public int progress;
	public ItemKind kind = ItemKind.Normal;
	public boolean enabled;
	public String name;
	public String packageName;
	public String className;
	public String iconUrl;
	/**
	 * 常态描述
	 */
	public String summary;
	public int versionCode;
	public Drawable icon;
	/**
	 * 下载状态
	 */
	public DownloadState downloadState = DownloadState.Normal;
	/**
	 * 安装状态
	 */
	public boolean installed = true;
	/**
	 * 下载url
	 */
	public String downloadUrl;
	
	public AppItem() {
		
	}
	
	/**
	 * Builds a Preference entry that starts out not installed; refreshState sets the real
	 * installed state later.
	 */
	public AppItem(String name, String packageName, String summary, String downloadUrl) {
		this.name = name;
		this.packageName = packageName;
		this.kind = ItemKind.Preference;
		this.summary = summary;
		installed = false;
		this.downloadUrl = downloadUrl;
	}
	
	public void refreshState() {
		AppItem installedItem = CleanManager.getInstance().getInstalledApp(packageName);
		// An installed app resets the download state to Normal, but a finished or active download
		// found below still overrides it.
		if (installedItem != null) { //已经安装
			downloadState = DownloadState.Normal;
			installed = true;
		}
		else {
			installed = false;
		}
		
		// Downloaded is checked before Downloading; if neither matches, downloadState keeps
		// whatever value it already had.
		if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
			if (DownloadInitializer.getInstance().isDownloaded(downloadUrl)) {
				downloadState = DownloadState.Downloaded;
			}
			else if (DownloadInitializer.getInstance().isDownloading(downloadUrl)) {
				downloadState = DownloadState.Downloading;
				// Progress comes from the download task; getProgress returns -1 when no task
				// exists for the URL.
				progress = AppStoreManager.getInstance().getProgress(downloadUrl);
			}
		}
	}
}
