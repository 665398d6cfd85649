package com.obdevo.tv.business.appstore;

import android.content.Intent;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class CleanManager extends TaskQueue {
    public static String playerPackageName = "com.obdevo.player";
    public static String playerClassName = "com.obdevo.player.PlayerActivity";
    private static final CleanManager instance = new CleanManager();

    public static CleanManager getInstance() { return instance; }
    public AppItem getInstalledApp(String packageName) { throw new UnsupportedOperationException(); }
    public void loadInstalledApps(ResultCallback<List<AppItem>> callback) { throw new UnsupportedOperationException(); }
    public void install(String path) { throw new UnsupportedOperationException(); }
    public void installSilently(String path, ResultCallback<Integer> callback) { throw new UnsupportedOperationException(); }
    public void queryActivities(ResultCallback<List<AppItem>> callback, Intent intent) { throw new UnsupportedOperationException(); }
    public int clean() { throw new UnsupportedOperationException(); }
    public boolean isWhitelisted(String packageName) { throw new UnsupportedOperationException(); }
}
