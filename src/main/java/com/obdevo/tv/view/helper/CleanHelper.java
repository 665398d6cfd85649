/*
 * Static helpers for the home and more screens. isCleanable checks the store list to decide
 * whether the remote-control entry shows. enterWukong opens the installed app or falls back to
 * TelecontrollerActivity. The two dialogs do their work only when the positive button is pressed.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.AppInfo;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.Toast2;
import com.obdevo.tv.view.TelecontrollerActivity;
import com.obdevo.tv.view.model.AppViewItem;

import java.util.List;

/**
 * The remote-control entry and the dialogs of the home and more screens.
 */
public class CleanHelper {
    /** The remote-control app that the store offers. */
    public static final String TELECONTROLLER_PACKAGE = "com.obdevo.telecontroller";

    /**
     * True when the store list offers the remote-control app, so the home screen shows its entry.
     */
    public static boolean isCleanable(List<AppViewItem> items) {
        // A linear scan by package name. An empty list gives false, and items whose packageName is
        // still null never match.
        for (AppViewItem item : items) {
            if (TELECONTROLLER_PACKAGE.equals(item.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the remote-control app when it is installed, else its store page.
     */
    public static void enterWukong() {
        Context context = GlobalApplication.appContext;
        // The package manager returns null when the package has no launch activity, which includes
        // the case where it is not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(TELECONTROLLER_PACKAGE);
        if (intent == null) {
            intent = new Intent(context, TelecontrollerActivity.class);
        }
        // Required because the start comes from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Asks, then forgets every app chosen to open a file type.
     */
    public static void showClearRelate(Activity activity, Resources resources) {
        new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.store_clear_relate))
                .setMessage(resources.getString(R.string.store_clear_relate_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties the whole RelateInfoBean table, so the saved app choice for
                        // every file type is removed, not just one.
                        CommonDatabase.getInstance().clearTable(RelateInfoBean.class);
                        Toast2.show(R.string.store_clear_relate_done);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void openAbout(Activity activity, Resources resources) {
        // The message joins the app name and version name, for example name plus " v1.2". OK only
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.about))
                .setMessage(resources.getString(R.string.app_name) + " v" + AppInfo.getVersionName())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
