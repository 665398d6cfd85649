package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK, which is not available here. It writes each event to the log
 * and sends nothing.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean enabled = true;
    private static boolean sessionEnabled = true;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setSessionEnabled(boolean on) {
        sessionEnabled = on;
    }

    public static void updateOnlineConfig(Context context) {
    }

    /**
     * Logs only when debug mode is on, while the real SDK records the session whether or not debug
     * mode is set.
     */
    public static void onResume(Context context) {
        if (enabled && sessionEnabled && debug) {
            Log.d(TAG, "session start " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (enabled && sessionEnabled && debug) {
            Log.d(TAG, "session end " + context.getClass().getSimpleName());
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        if (enabled) {
            Log.i(TAG, eventId + " " + values);
        }
    }
}
