package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.settings.ActivityUtils;

class SettingThirdClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingThirdClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The value returned by toggleText is stored as the USB-dialog setting.
        ActivityUtils.setUsbDialog(activity.toggleText(activity.usbDialogText));
    }
}
