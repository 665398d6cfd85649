/*
 * Forwards any click to MoreActivity.openSettings; the clicked view is ignored, so one instance
 * can serve several views.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that opens the settings page.
 */
class MoreSettingClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreSettingClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSettings();
    }
}
