/*
 * Forwards any click to MoreActivity.openEssential; the clicked view is ignored, so one instance
 * can serve several views.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * Click handler on the more screen that opens the essential page.
 */
class MoreEssentialClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreEssentialClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openEssential();
    }
}
