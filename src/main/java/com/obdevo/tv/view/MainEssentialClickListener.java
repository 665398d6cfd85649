/*
 * Switches the main screen to the Essential category when the attached view is clicked. It then
 * records an "Enter" analytics event for the essential home.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.umeng.UmengDef;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.view.model.CategoryType;

/**
 * 事件处理
 */
class MainEssentialClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainEssentialClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchCategory(CategoryType.Essential);
        Analytics.trackEvent("common", "Enter",
                UmengDef.Enter.EssentialHome.name());
    }
}
