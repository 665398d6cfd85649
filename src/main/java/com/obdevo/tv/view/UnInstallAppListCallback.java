/*
 * Passes the installed-app list from the loader into the uninstall screen's adapter and switches
 * the empty-state view.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.appstore.AppItem;

import java.util.List;

class UnInstallAppListCallback implements ResultCallback<List<AppItem>> {
    final UnInstallActivity activity;

    UnInstallAppListCallback(UnInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AppItem> installedApps) {
        // Only null shows the empty state. An empty list still goes to the adapter and hides the
        // empty view.
        if (installedApps == null) {
            UnInstallActivity.showEmpty(activity, true);
        } else {
            activity.adapter.setApps(installedApps);
            activity.adapter.notifyDataSetChanged();

            UnInstallActivity.showEmpty(activity, false);
        }
    }
}
