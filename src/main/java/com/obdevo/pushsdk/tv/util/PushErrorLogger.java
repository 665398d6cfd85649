/*
 * Logs a throwable at error level under the tag PushSdk; a null message is logged as the text
 * null.
 */
package com.obdevo.pushsdk.tv.util;

import android.util.Log;

public class PushErrorLogger {
    public static void log(Throwable e) {
        Log.e("PushSdk", String.valueOf(e.getMessage()), e);
    }
}
