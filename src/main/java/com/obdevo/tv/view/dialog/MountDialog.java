/*
 * Builds a dialog that lives outside any activity and asks whether to browse a disk just mounted
 * at rootPath. Choosing open saves the file category, normal explorer mode and the path in Prefs,
 * hands the path to FileOpener and starts FileExplorerActivity. show displays the dialog only
 * while the USB-dialog setting is on, and switches that setting off.
 */
package com.obdevo.tv.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.helper.FileOpener;
import com.obdevo.tv.view.model.CategoryType;

import java.io.File;

/**
 * Offers to open a newly mounted disk in the explorer. It shows once; the USB-dialog setting
 * turns it on again.
 */
public class MountDialog extends AlertDialog {

    public MountDialog(final String rootPath) {
        // Built on the application context, so the dialog has no activity window token and depends
        // on the window type set below.
        super(GlobalApplication.appContext);
        setTitle(R.string.mount_title);
        setMessage(getContext().getString(R.string.mount_message, rootPath));
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.mount_open), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ordinals are stored, so reordering the CategoryType or ExplorerMode constants
                // changes what these saved values mean.
                Prefs.put("s_category", CategoryType.File.ordinal());
                Prefs.put("s_f_m", ExplorerMode.Normal.ordinal());
                Prefs.put("s_exp_cur_file_path", rootPath);
                FileOpener.open(new File(rootPath));
                Intent intent = new Intent(GlobalApplication.appContext, FileExplorerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.appContext.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (OnClickListener) null);
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay type that may be used; older
        // releases get TYPE_SYSTEM_ALERT.
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    public void show() {
        if (ActivityUtils.isUsbDialogEnabled()) {
            super.show();
            ActivityUtils.setUsbDialog(false);
        }
    }
}
