package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.view.helper.FileOpener;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.VolumeInfo;

import java.io.File;

class VolumeItemClickListener implements View.OnClickListener {
    final VolumeActivity activity;
    final VolumeInfo volume;

    VolumeItemClickListener(VolumeActivity activity, VolumeInfo volume) {
        this.activity = activity;
        this.volume = volume;
    }

    @Override
    public void onClick(View view) {
        // The LAN entry is recognised by its displayed name, so this depends on the localised
        // string matching exactly.
        if (volume.name.equals(GlobalApplication.appContext.getString(R.string.lan_category))) {
            VolumeActivity.open(activity, CategoryType.Lan);

        } else {
            // Other entries read the volume from the view's tag rather than the volume field, so
            // the tag must be a VolumeInfo with a path.
            VolumeInfo volumeInfo = (VolumeInfo) view.getTag();
            FileOpener.open(new File(volumeInfo.path));

            VolumeActivity.open(activity, CategoryType.File);
        }
    }
}
