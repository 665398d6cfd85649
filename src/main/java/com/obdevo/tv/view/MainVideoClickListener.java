/*
 * Switches the main screen to the Video category when the attached view is clicked. It holds no
 * other state.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.model.CategoryType;

class MainVideoClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainVideoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchCategory(CategoryType.Video);
    }
}
