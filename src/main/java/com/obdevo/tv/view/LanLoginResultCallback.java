/*
 * Takes saved credentials for a LAN address and either connects at once or asks the user through
 * the login dialog.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;

import com.obdevo.tv.business.ResultCallback;

class LanLoginResultCallback implements ResultCallback<String[]> {
    final LanActivity activity;
    final String address;

    LanLoginResultCallback(LanActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onResult(String[] userInfo) {
        // A null or short array means nothing usable is stored, so the dialog opens with both
        // fields blank.
        if (userInfo == null || userInfo.length < 2) {
            activity.showLoginDialog(address, "", "");
        } else {
            if (!TextUtils.isEmpty(userInfo[0]) && !TextUtils.isEmpty(userInfo[1])) {
                // both user name and password are known
                activity.connect(userInfo[0], userInfo[1], address);
            } else {
                // If either value is empty, the dialog opens with whatever part is known filled
                // in.
                activity.showLoginDialog(address, userInfo[0], userInfo[1]);
            }
        }
    }
}
