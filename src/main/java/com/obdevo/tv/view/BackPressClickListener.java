/*
 * Turns a click on the view it is attached to into the activity's own back-press handling.
 */
package com.obdevo.tv.view;

import android.view.View;

/**
 * "返回键"的响应事件
 */
/*default*/ class BackPressClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackPressClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
