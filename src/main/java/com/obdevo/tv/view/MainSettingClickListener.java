/*
 * Switches the main screen to the Setting category when the attached view is clicked, then records
 * an analytics event.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.UmengDef;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.view.model.CategoryType;

class MainSettingClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSettingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchCategory(CategoryType.Setting);
        // The action name here is the simple name of the UmengDef.Enter class, not a string
        // literal.
        Analytics.trackEvent("common",
                UmengDef.Enter.class.getSimpleName(),
                UmengDef.Enter.Setting.name());
    }
}
