/*
 * Forwards any click to MoreActivity.checkUpdate; the clicked view is ignored, so one instance can
 * serve several views.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that starts an update check.
 */
class MoreUpdateClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreUpdateClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkUpdate();
    }
}
