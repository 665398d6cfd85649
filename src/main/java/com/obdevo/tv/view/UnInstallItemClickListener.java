package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.tv.business.appstore.AppItem;

class UnInstallItemClickListener implements AdapterView.OnItemClickListener {
    final UnInstallActivity activity;

    UnInstallItemClickListener(UnInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter directly, so no header views may offset it.
        AppItem appInfo = activity.adapter.getItem(position);
        UnInstallActivity.uninstall(activity, appInfo.packageName);
    }
}
