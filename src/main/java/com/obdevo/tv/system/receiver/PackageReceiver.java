/*
 * Turns the system's package-added and package-removed broadcasts into PackageEvent posts on the
 * app's EventBus, tagged Install or UnInstall, so other parts of the app can react without
 * registering their own receivers.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;

/**
 * Posts a PackageEvent when an app is installed or removed.
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI of these broadcasts has the form "package:x.y", so the scheme-specific part
        // is the bare package name "x.y". Any other action reaching this receiver is ignored.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            EventBus.post(new PackageEvent(packageName, PackageEventType.Install));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            EventBus.post(new PackageEvent(packageName, PackageEventType.UnInstall));
        }
    }
}
