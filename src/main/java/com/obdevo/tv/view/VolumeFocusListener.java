/*
 * Shows a volume item's border while the item has focus and hides it when focus leaves.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.clean.R;

class VolumeFocusListener implements View.OnFocusChangeListener {
    final VolumeActivity activity;

    VolumeFocusListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The border is looked up inside the item on each event. Items without one are left
        // unchanged.
        View border = view.findViewById(R.id.volume_boarder);
        if (border != null) {
            if (hasFocus) {
                border.setVisibility(View.VISIBLE);
            } else {
                border.setVisibility(View.INVISIBLE);
            }
        }
    }
}
