/*
 * Shows a volume item's border while a finger is down or moving on it and hides it on release or
 * cancel.
 */
package com.obdevo.tv.view;

import android.view.MotionEvent;
import android.view.View;

import com.obdevo.clean.R;

class VolumeTouchListener implements View.OnTouchListener {
    final VolumeActivity activity;

    VolumeTouchListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View border = view.findViewById(R.id.volume_boarder);
        if (border != null) {
            // Other touch actions leave the border as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                border.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                border.setVisibility(View.INVISIBLE);
            }
        }

        // Returning false leaves the event unconsumed, so the view's normal click and focus
        // handling still runs.
        return false;
    }
}
