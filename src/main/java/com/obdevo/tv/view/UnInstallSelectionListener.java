/*
 * Highlights the item that gets selected in the uninstall list.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.AdapterView;

class UnInstallSelectionListener implements AdapterView.OnItemSelectedListener {
    final UnInstallActivity activity;

    UnInstallSelectionListener(UnInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        activity.highlightItem(adapterView, view);
    }

    /**
     * Clearing the selection leaves the last highlight as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }
}
