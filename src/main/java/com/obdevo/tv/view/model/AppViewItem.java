/*
 * A store entry built from its name, icon and download URL, and completed later with package,
 * summary and version from an AppInfoBean.
 */
package com.obdevo.tv.view.model;

import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.appstore.AppItem;

/**
 * An app of the store list with its install and download state.
 */
public class AppViewItem extends AppItem {

    public AppViewItem(String name, String iconUrl, String downloadUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        installed = false;
    }

    public void setAppInfo(AppInfoBean info) {
        packageName = info.getPackageName();
        summary = info.getSummary();
        versionCode = info.getVersionCode();
        // Runs after the fields are set, so it sees the new package name and version.
        refreshState();
    }
}
