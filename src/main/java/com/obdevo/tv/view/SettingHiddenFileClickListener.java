/*
 * Click handler for the hidden-files row of SettingActivity. It hands that row's label view,
 * hiddenFileText, to toggleText and keeps no state but the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.settings.ActivityUtils;

class SettingHiddenFileClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingHiddenFileClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The value returned by toggleText is stored as the show-hidden-files setting.
        ActivityUtils.setShowHiddenFile(activity.toggleText(activity.hiddenFileText));
    }
}
