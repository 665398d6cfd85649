/*
 * Reports whether this process holds INSTALL_PACKAGES.
 */
package com.obdevo.tv.util;

import android.Manifest;
import android.content.pm.PackageManager;

import com.obdevo.tv.GlobalApplication;

public class DeviceUtils {

    /**
     * Silent installs need the system's INSTALL_PACKAGES permission.
     */
    public static boolean canInstallSilently() {
        return GlobalApplication.appContext.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES)
                == PackageManager.PERMISSION_GRANTED;
    }
}
