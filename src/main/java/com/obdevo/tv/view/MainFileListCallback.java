/*
 * Fills the main screen's volume area from a list of storage volumes. When the list is null or
 * empty, the generic "all" icon is shown in its place. Afterwards a focus-highlight refresh is
 * queued if the "all" button has focus.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.model.VolumeInfo;

import java.util.List;

class MainFileListCallback implements ResultCallback<List<VolumeInfo>> {
    final MainActivity activity;

    MainFileListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<VolumeInfo> volumes) {
        if (volumes != null && volumes.size() > 0) {
            activity.allIcon.setVisibility(View.GONE);
            activity.volumeContainer.setVisibility(View.VISIBLE);
            // Old volume views are removed first, so repeated results replace the entries instead
            // of adding to them.
            activity.volumeContainer.removeAllViews();
            for (int i = 0; i < volumes.size(); i++) {
                // At most four volumes are shown. The loop breaks once i passes 3, so a list of
                // six adds only indices 0 to 3.
                if (i > 3) {
                    break;
                }

                activity.addVolumeItem(volumes.get(i));
            }
        } else {
            activity.allIcon.setVisibility(View.VISIBLE);
            activity.volumeContainer.setVisibility(View.GONE);
        }

        if (activity.allButton.isFocused()) {
            // The refresh is posted to run 100 ms later, and the runnable checks focus again
            // before it acts.
            activity.allButton.postDelayed(new MainFileListRefreshRunnable(this),
                    100L);
        }
    }
}
