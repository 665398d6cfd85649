/*
 * Click handler for the small-image row of SettingActivity. It hands that row's label view,
 * smallImageText, to toggleText and keeps no state but the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.settings.ActivityUtils;

class SettingSmallImageClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingSmallImageClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The value returned by toggleText is stored as the small-image setting.
        ActivityUtils.setSmallImage(activity.toggleText(activity.smallImageText));
    }
}
