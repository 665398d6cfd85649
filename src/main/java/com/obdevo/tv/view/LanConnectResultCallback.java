/*
 * Handles the result of a LAN connect attempt. It always re-enables the connect button first. A
 * failed result shows a credential error and reopens the login dialog filled with the address and
 * credentials that were tried. Any other result closes the dialog and opens the device.
 */
package com.obdevo.tv.view;

import com.obdevo.clean.R;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.util.Toast2;

class LanConnectResultCallback implements ResultCallback<Integer> {
    final LanActivity activity;
    final String address;
    final String username;
    final String password;

    LanConnectResultCallback(LanActivity activity, String address, String username, String password) {
        this.activity = activity;
        this.address = address;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResult(Integer result) {
        // The button may not exist yet, so it is checked for null before it is re-enabled.
        if (activity.connectButton != null) {
            activity.connectButton.setEnabled(true);
        }

        // A null result counts the same as StorageConfig.flagOff, so a missing answer is reported
        // as a wrong user name or password.
        if (result == null || result.equals(StorageConfig.flagOff)) {
            Toast2.show(R.string.error_user_name_psw);

            // The dialog is reopened only when none is showing, so a retry from an open dialog
            // does not stack a second one.
            if (activity.loginDialog == null || !activity.loginDialog.isShowing()) {
                activity.showLoginDialog(address, username, password);
            }
        } else {
            if (activity.loginDialog != null) {
                activity.loginDialog.dismiss();
                // The field is cleared after dismiss so later null checks see that no dialog is
                // open.
                activity.loginDialog = null;
            }

            LanActivity.openDevice(activity, address);
        }
    }
}
