package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that opens the settings page.
 */
class MoreFirstClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreFirstClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSettings();
    }
}
