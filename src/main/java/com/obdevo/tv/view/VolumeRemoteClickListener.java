/*
 * Handles a click on the remote volume entry. It records the Remote category, opens the volume's
 * path and opens the Remote category.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.view.helper.FileOpener;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.VolumeInfo;

import java.io.File;

class VolumeRemoteClickListener implements View.OnClickListener {
    final VolumeActivity activity;

    VolumeRemoteClickListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VolumeActivity.track(activity, CategoryType.Remote);

        // The view's tag must be a VolumeInfo with a non-null path, or the cast or the File
        // constructor fails.
        VolumeInfo remoteVolume = (VolumeInfo) view.getTag();
        FileOpener.open(new File(remoteVolume.path));

        VolumeActivity.open(activity, CategoryType.Remote);
    }
}
