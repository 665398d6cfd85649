/*
 * Forwards any click to MoreActivity.showAbout; the clicked view is ignored, so one instance can
 * serve several views.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that shows the about information.
 */
class MoreAboutClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreAboutClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAbout();
    }
}
