/*
 * Receives broadcasts but does nothing with them: onReceive ignores both its context and its
 * intent.
 */
package com.obdevo.pushsdk.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
