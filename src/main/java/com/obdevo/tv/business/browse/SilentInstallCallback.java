/*
 * Receives the silent-install result code and records it in analytics. For any code other than 1,
 * it shows an error toast and starts the normal install of the same path.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.clean.R;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.Toast2;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.appstore.CleanManager;

final class SilentInstallCallback implements ResultCallback<Integer> {

    final String path;

    SilentInstallCallback(String path) {
        this.path = path;
    }

    @Override
    public void onResult(Integer result) {
        Analytics.trackEvent("install", "apk_silent_ret", String.valueOf(result));
        if (!result.equals(1)) {
            Toast2.show(R.string.tip_install_silent_error);
            CleanManager.getInstance().install(path);
        }
    }

}
