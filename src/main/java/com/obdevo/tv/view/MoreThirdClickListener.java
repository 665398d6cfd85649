package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that shows the about information.
 */
class MoreThirdClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreThirdClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAbout();
    }
}
