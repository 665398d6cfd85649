/*
 * Static accessors for the app's boolean settings, each read and written through the default
 * SharedPreferences of the application context. It also checks whether the app is in the
 * foreground. Every setter uses commit, so the value is written to disk before the setter returns.
 */
package com.obdevo.tv.business.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.view.Constant;

import java.util.List;

/**
 * The settings screen's switches, kept in the default shared preferences.
 */
public class ActivityUtils {

    private static SharedPreferences prefs() {
        // Fetched on every call; Android caches the instance per file, so this is cheap.
        return PreferenceManager.getDefaultSharedPreferences(GlobalApplication.appContext);
    }

    public static SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, so changes must be committed on the same editor they
        // were made on.
        return prefs().edit();
    }

    public static boolean isAutoRemoveEnabled() {
        return prefs().getBoolean(Constant.AUTO_REMOVE_APK, false);
    }

    public static void setAutoRemove(boolean on) {
        getEditor().putBoolean(Constant.AUTO_REMOVE_APK, on).commit();
    }

    /**
     * When on, image folders only count pictures larger than 100 KB.
     */
    public static boolean isSmallImageHidden() {
        return prefs().getBoolean(Constant.SMALL_IMAGE_NO_SHOW, false);
    }

    public static void setSmallImage(boolean on) {
        getEditor().putBoolean(Constant.SMALL_IMAGE_NO_SHOW, on).commit();
    }

    /**
     * The mount dialog shows until it has been shown once; turning the setting on shows it again.
     */
    public static boolean isUsbDialogEnabled() {
        // The stored flag records that the dialog was already shown, so it is read inverted.
        return !prefs().getBoolean(Constant.KEY_HAS_SHOWED_USB_DIALOG, false);
    }

    public static void setUsbDialog(boolean on) {
        // Stored inverted to match the read: turning the setting on writes false, turning it off
        // writes true.
        getEditor().putBoolean(Constant.KEY_HAS_SHOWED_USB_DIALOG, !on).commit();
    }

    public static boolean isHiddenFileShown() {
        return prefs().getBoolean(Constant.SHOW_HIDDEN_FILE, false);
    }

    public static void setShowHiddenFile(boolean on) {
        getEditor().putBoolean(Constant.SHOW_HIDDEN_FILE, on).commit();
    }

    /**
     * True while one of this app's processes is in the foreground.
     */
    public static boolean isAppForeground() {
        ActivityManager manager = (ActivityManager) GlobalApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Can return null, hence the check below.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.startsWith(GlobalApplication.appContext.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
