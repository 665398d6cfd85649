/*
 * Checks the login dialog's fields and starts a LAN connection to the stored address with the
 * entered credentials.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;
import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.util.Toast2;

class LanLoginClickListener implements View.OnClickListener {
    final LanActivity activity;
    final String address;

    LanLoginClickListener(LanActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String username = activity.usernameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();

        // The user name is checked first, so if both fields are empty only the user-name message
        // is shown and no connection starts.
        if (TextUtils.isEmpty(username)) {
            Toast2.show(R.string.empty_user_name);
        } else if (TextUtils.isEmpty(password)) {
            Toast2.show(R.string.empty_user_psw);
        } else {
            activity.connect(username, password, address);
        }
    }
}
