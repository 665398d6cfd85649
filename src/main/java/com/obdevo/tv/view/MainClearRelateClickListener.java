/*
 * Opens the clear-related screen when the attached view is clicked.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.UmengDef;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.view.helper.CleanHelper;

class MainClearRelateClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClearRelateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CleanHelper.showClearRelate(activity, activity.getResources());
        // The analytics event is recorded after the screen is shown, with the category "common"
        // and the action "Enter".
        Analytics.trackEvent(
                "common",
                "Enter",
                UmengDef.Enter.ClearRelateHome.name()
        );
    }
}
