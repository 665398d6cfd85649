/*
 * Reloads the uninstall list when it runs.
 */
package com.obdevo.tv.view;

class UnInstallRefreshRunnable implements Runnable {
    final UnInstallActivity activity;

    UnInstallRefreshRunnable(UnInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadUninstallList();
    }
}
