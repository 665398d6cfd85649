/*
 * Enters the Wukong mode on click and changes the main screen's buttons to match, then records an
 * analytics event.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.UmengDef;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.view.helper.CleanHelper;

class MainWukongClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainWukongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CleanHelper.enterWukong();

        // The remote-control button is hidden and the essential button is shown in its place and
        // given focus.
        activity.telecontrollerButton.setVisibility(View.GONE);
        activity.essentialButton.setVisibility(View.VISIBLE);
        activity.essentialButton.requestFocus();
        // The focus chain is rebuilt after the visibility change, so key navigation skips the
        // hidden button and reaches the new one.
        activity.updateFocusChain();

        Analytics.trackEvent("common", "Enter",
                UmengDef.Enter.WUKongHome.name());
    }
}
