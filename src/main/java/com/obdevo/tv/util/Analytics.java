/*
 * Wraps MobclickAgent with static helpers that pack event data into string maps and send them with
 * the application context. Values with a range, and timings converted to milliseconds, share one
 * format. It also keeps a per-install client id in Prefs.
 */
package com.obdevo.tv.util;

import android.content.Context;

import com.obdevo.tv.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sends usage events through MobclickAgent.
 */
public class Analytics {

    public static void logEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each event carries exactly one pair. For example ("home", "open", "Setting") sends event
        // "home" with {open=Setting}.
        map.put(action, label);
        MobclickAgent.onEvent(GlobalApplication.appContext, category, map);
    }

    /**
     * Reports a value with the range and step it was measured in.
     */
    public static void report(Object source, String category, String name, int min, int max, int step, int value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(name, String.valueOf(value));
        // For example min 0, max 100, step 10 and value 42 send {name=42, range=0-100/10}.
        map.put("range", min + "-" + max + "/" + step);
        MobclickAgent.onEvent(GlobalApplication.appContext, category, map);
    }

    public static void trackTiming(Object source, String category, String name, int min, int max, int step,
                                   int time, TimeUnit unit) {
        // The time is converted to milliseconds and cast to int, so 3 SECONDS is reported as 3000.
        report(source, category, name, min, max, step, (int) unit.toMillis(time));
    }

    public static void setEnabled(Context context, boolean enabled) {
        MobclickAgent.setEnabled(enabled);
    }

    public static void setSessionEnabled(Context context, boolean enabled) {
        MobclickAgent.setSessionEnabled(enabled);
    }

    /**
     * A random id made on first use and kept in Prefs.
     */
    public static synchronized String getClientId() {
        // Because the method is synchronized, two concurrent first calls cannot each create and
        // store a different id.
        String id = Prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            Prefs.put("client_id", id);
        }
        return id;
    }
}
