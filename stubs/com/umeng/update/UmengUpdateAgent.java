package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update SDK, which is not available here. There is no update server, so every
 * check answers that no update exists.
 */
public class UmengUpdateAgent {
    private static Object downloadListener;
    private static boolean onlyWifi = true;
    private static boolean autoPopup = true;

    public static void setDownloadListener(Object listener) {
        downloadListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update (wifi only " + onlyWifi + ", popup " + autoPopup + ")");
    }
}
