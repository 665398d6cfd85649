/*
 * Click handler for the USB-dialog row of SettingActivity. It hands that row's label view,
 * usbDialogText, to toggleText and keeps no state but the activity.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.settings.ActivityUtils;

class SettingUsbDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingUsbDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The value returned by toggleText is stored as the USB-dialog setting.
        ActivityUtils.setUsbDialog(activity.toggleText(activity.usbDialogText));
    }
}
