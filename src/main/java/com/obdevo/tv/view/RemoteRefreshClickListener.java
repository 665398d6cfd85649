/*
 * Turns a click into a switch of the remote server's running state.
 */
package com.obdevo.tv.view;

import android.view.View;

class RemoteRefreshClickListener implements View.OnClickListener {
    final RemoteActivity activity;

    RemoteRefreshClickListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleServer();
    }
}
