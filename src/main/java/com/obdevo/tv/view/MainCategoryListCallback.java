package com.obdevo.tv.view;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.model.AppViewItem;

import java.util.List;

class MainCategoryListCallback implements ResultCallback<List<AppViewItem>> {
    final MainActivity activity;

    MainCategoryListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AppViewItem> items) {
        // The list is passed straight through. Null and empty are handled by
        // updateStoreButtons.
        activity.updateStoreButtons(items);
    }
}
