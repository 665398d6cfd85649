package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update SDK, which is not available here. There is no update server, so every
 * check answers that no update exists.
 */
public class UmengUpdateAgent {
    public static void setDownloadListener(Object listener) {
    }

    /**
     * Ignored here, while the real agent limits update checks to Wi-Fi when this is true.
     */
    public static void setUpdateOnlyWifi(boolean wifiOnly) {
    }

    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update");
    }
}
