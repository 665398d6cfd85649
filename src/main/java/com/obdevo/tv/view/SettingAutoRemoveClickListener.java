/*
 * Click handler for the auto-remove row of SettingActivity. It hands that row's label view,
 * autoRemoveText, to toggleText and keeps no state but the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.settings.ActivityUtils;

class SettingAutoRemoveClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingAutoRemoveClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The value returned by toggleText is stored as the auto-remove setting.
        ActivityUtils.setAutoRemove(activity.toggleText(activity.autoRemoveText));
    }
}
