/*
 * Reads this app's version name from the PackageManager and sends the user to the system uninstall
 * screen for a given package.
 */
package com.obdevo.tv.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdevo.tv.GlobalApplication;

public class AppInfo {

    public static String getVersionName() {
        try {
            return GlobalApplication.appContext.getPackageManager()
                    .getPackageInfo(GlobalApplication.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // On any lookup failure the error is logged and an empty name is returned instead of
            // throwing.
            return "";
        }
    }

    /**
     * Asks the system to uninstall the package; the user confirms there.
     */
    public static void uninstall(Activity activity, String packageName) {
        // The "package:" URI is the form ACTION_DELETE expects; nothing is removed until the user
        // confirms.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
