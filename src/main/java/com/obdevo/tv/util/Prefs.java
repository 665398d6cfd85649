/*
 * Reads and writes int and String values in the private preferences file "xb_prefs" through the
 * application context.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevo.tv.GlobalApplication;

/**
 * Values shared between the screens, kept in one preferences file.
 */
public class Prefs {

    private static SharedPreferences prefs() {
        return GlobalApplication.appContext.getSharedPreferences("xb_prefs", Context.MODE_PRIVATE);
    }

    public static void put(String key, int value) {
        // commit() writes to disk before it returns, so a value is stored once put returns. Its
        // success flag is ignored.
        prefs().edit().putInt(key, value).commit();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
