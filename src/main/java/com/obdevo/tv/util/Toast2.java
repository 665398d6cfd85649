/*
 * Shows a short toast for a string resource, wherever it is called from.
 */
package com.obdevo.tv.util;

import android.widget.Toast;

import com.obdevo.tv.GlobalApplication;

public class Toast2 {

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void show(final int resId) {
        // The resource id is final so the posted Runnable can use it on the main thread.
        GlobalApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplication.appContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
