/*
 * Wraps PackageManager and ActivityManager for the app store and cleaner screens through one
 * shared instance. Slow work (listing apps, querying activities, shell installs) runs as jobs on
 * this TaskQueue and answers through a ResultCallback. Lookups, the system installer and clean run
 * on the caller's thread. Every lookup goes through GlobalApplication.appContext.
 */
package com.obdevo.tv.business.appstore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.util.ErrorLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps: looks them up, installs, lists the apps that open an intent, and stops
 * the background processes of apps that are not whitelisted.
 */
public class CleanManager extends TaskQueue {
    /** The player app; when it is installed from the store, audio and video open in it. */
    public static String playerPackageName = "com.obdevo.player";
    /**
     * Paired with playerPackageName to name the player's activity.
     */
    public static String playerClassName = "com.obdevo.player.PlayerActivity";
    private static final CleanManager instance = new CleanManager();

    public static CleanManager getInstance() {
        return instance;
    }

    private static PackageManager packageManager() {
        return GlobalApplication.appContext.getPackageManager();
    }

    /**
     * The installed app of that package, or null when it is not installed.
     */
    public AppItem getInstalledApp(String packageName) {
        // Any failure, including a package that is not installed, ends in null rather than an
        // exception.
        try {
            PackageInfo info = packageManager().getPackageInfo(packageName, 0);
            AppItem item = toItem(info.applicationInfo);
            // versionCode comes from PackageInfo, which toItem never sees, so it is set here.
            item.versionCode = info.versionCode;
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private static AppItem toItem(ApplicationInfo app) {
        AppItem item = new AppItem();
        // String.valueOf turns the CharSequence label into a String.
        item.name = String.valueOf(app.loadLabel(packageManager()));
        item.packageName = app.packageName;
        item.icon = app.loadIcon(packageManager());
        return item;
    }

    /**
     * Answers the apps that a user can uninstall: those with a launcher entry that are not part
     * of the system. Null when there is none, which the uninstall screen shows as its empty state.
     */
    public void loadInstalledApps(ResultCallback<List<AppItem>> callback) {
        execute(new Job<List<AppItem>>() {
            @Override
            public List<AppItem> call() {
                List<AppItem> apps = new ArrayList<AppItem>();
                for (ApplicationInfo app : packageManager().getInstalledApplications(0)) {
                    // Keeps an app only when its FLAG_SYSTEM bit is clear and it has a launcher
                    // intent. This leaves out system apps and apps that have no screen to launch.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && packageManager().getLaunchIntentForPackage(app.packageName) != null) {
                        apps.add(toItem(app));
                    }
                }
                return apps.isEmpty() ? null : apps;
            }
        }, callback);
    }

    /**
     * Hands the apk file to the system installer.
     */
    public void install(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // Needed because the activity is started from the application context and not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.appContext.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as no installer handling the intent, is only logged, and the
            // caller is not told.
            ErrorLogger.log(e);
        }
    }

    /**
     * Installs the apk with the package manager's shell command; answers 1 on success, else 0.
     */
    public void installSilently(final String path, ResultCallback<Integer> callback) {
        execute(new Job<Integer>() {
            @Override
            public Integer call() {
                try {
                    // pm install -r replaces an installed package of the same name. stderr is
                    // merged into stdout so that one reader sees every line.
                    Process process = new ProcessBuilder("pm", "install", "-r", path).redirectErrorStream(true).start();
                    BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    boolean success = false;
                    // All output is read before waitFor, so the process does not stall on a full
                    // pipe. Any line that contains Success sets the flag.
                    for (String line; (line = output.readLine()) != null; ) {
                        success |= line.contains("Success");
                    }
                    // Both checks must pass: exit code 0 and a Success line. For example, exit 0
                    // with only a Failure line still answers 0.
                    if (process.waitFor() != 0 || !success) {
                        return 0;
                    }
                    // The setting "remove the package after installing" deletes the installed apk.
                    if (ActivityUtils.isAutoRemoveEnabled()) {
                        new File(path).delete();
                    }
                    return 1;
                } catch (Exception e) {
                    // Failing to start pm or an interrupted wait ends up here and answers 0, like
                    // any other failure.
                    ErrorLogger.log(e);
                    return 0;
                }
            }
        }, callback);
    }

    /**
     * Answers the activities that can handle the intent, with their app's name and icon.
     */
    public void queryActivities(ResultCallback<List<AppItem>> callback, final Intent intent) {
        execute(new Job<List<AppItem>>() {
            @Override
            public List<AppItem> call() {
                // Unlike loadInstalledApps, no match gives an empty list, not null.
                List<AppItem> apps = new ArrayList<AppItem>();
                for (ResolveInfo info : packageManager().queryIntentActivities(intent, 0)) {
                    AppItem item = new AppItem();
                    item.name = String.valueOf(info.loadLabel(packageManager()));
                    item.packageName = info.activityInfo.packageName;
                    // className is set here so the caller can name the exact activity, not just
                    // its package.
                    item.className = info.activityInfo.name;
                    item.icon = info.loadIcon(packageManager());
                    apps.add(item);
                }
                return apps;
            }
        }, callback);
    }

    /**
     * Stops the background processes of the apps that are not whitelisted.
     *
     * @return how many processes were stopped
     */
    public int clean() {
        ActivityManager manager = (ActivityManager) GlobalApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        int killed = 0;
        // getRunningAppProcesses can return null; in that case 0 is answered.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A lower importance number means a more important process, so anything more
                // important than service level is skipped. For example, IMPORTANCE_FOREGROUND is
                // 100, below IMPORTANCE_SERVICE at 300, so a foreground process is left alone.
                if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    continue;
                }
                boolean kill = false;
                // One process can host several packages. Each package that is not whitelisted gets
                // killBackgroundProcesses, and the process counts once however many of its
                // packages were stopped.
                for (String packageName : process.pkgList) {
                    if (!isWhitelisted(packageName)) {
                        manager.killBackgroundProcesses(packageName);
                        kill = true;
                    }
                }
                if (kill) {
                    killed++;
                }
            }
        }
        return killed;
    }

    /**
     * This app and the system's apps are never stopped.
     */
    public boolean isWhitelisted(String packageName) {
        if (GlobalApplication.appContext.getPackageName().equals(packageName)) {
            return true;
        }
        try {
            return (packageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // clean stops a package the manager cannot find, because it counts as not whitelisted.
            return false;
        }
    }
}
