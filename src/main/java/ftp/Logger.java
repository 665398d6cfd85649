/*
 * A thin wrapper over Log.println with a fixed tag. The level is one of the android.util.Log
 * priorities, such as Log.DEBUG.
 */
package ftp;

import android.util.Log;

import com.obdevo.tv.AppFlags;

/**
 * Writes to the Android log under one tag. Messages marked debug-only are written only in debug
 * mode.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message) {
        Log.println(level, tag, message);
    }

    public void log(int level, String message, boolean debugOnly) {
        // Messages not marked debug-only always print; debug-only ones also need
        // AppFlags.debugMode.
        if (!debugOnly || AppFlags.debugMode) {
            log(level, message);
        }
    }
}
