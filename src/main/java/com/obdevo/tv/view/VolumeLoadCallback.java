/*
 * The activity's volumes list, volumeContainer and the scanning and volume views are shared with
 * this callback, which reads and replaces them directly.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.model.VolumeInfo;

import java.util.List;

/**
 * Fills the volume screen: when the volumes changed, one row per volume and then the LAN row.
 * Any result ends the scanning view.
 */
class VolumeLoadCallback implements ResultCallback<List<VolumeInfo>> {
    final VolumeActivity activity;

    VolumeLoadCallback(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<VolumeInfo> result) {
        // An unchanged volume set leaves the rows and focus as they are, and a null result keeps
        // the old rows.
        if (result != null && !VolumeActivity.isSameVolumes(activity, activity.volumes, result)) {
            // The new list is stored before rows are built, so the next result is compared against
            // it.
            activity.volumes = result;
            activity.volumeContainer.removeAllViews();
            for (VolumeInfo volume : result) {
                VolumeActivity.addVolume(activity, activity, volume);
            }
            // The LAN row is built here, with only a name and icon set, and always added after the
            // volumes.
            VolumeInfo lan = new VolumeInfo();
            lan.name = GlobalApplication.appContext.getString(R.string.lan_category);
            lan.iconRes = R.drawable.lan;
            VolumeActivity.addVolume(activity, activity, lan);
            activity.volumeContainer.getChildAt(0).requestFocus();
        }
        // Any result, null included, ends the scanning state.
        activity.scanningView.setVisibility(View.GONE);
        activity.volumeView.setVisibility(View.VISIBLE);
    }
}
