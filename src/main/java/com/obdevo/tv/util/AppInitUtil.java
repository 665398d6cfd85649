/*
 * Caches the volume list in a static field and rebuilds it on init and on mount or unmount. Scan
 * roots are derived from that list. getVolumes and readVolumes hold the same class lock, so the
 * list is never read while it is being rebuilt.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.StorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of mounted volumes: the primary external storage first, then every other
 * mounted volume that StorageManager reports. The list is read again after a mount change.
 */
public class AppInitUtil {
    /** Last reported counts of USB and built-in volumes. */
    public static int usbCount;
    public static int localCount;

    /**
     * Null until the first read; after that it is replaced whole and never edited in place.
     */
    private static List<StorageVolume> volumes;

    public static void init() {
        readVolumes();
    }

    public static synchronized List<StorageVolume> getVolumes() {
        if (volumes == null) {
            readVolumes();
        }
        return volumes;
    }

    private static synchronized void readVolumes() {
        List<StorageVolume> list = new ArrayList<StorageVolume>();
        File primary = Environment.getExternalStorageDirectory();
        // The primary storage is always the first entry, even when it is not mounted, and is
        // marked read-only only when its state is MEDIA_MOUNTED_READ_ONLY.
        list.add(new StorageVolume(primary,
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()), VolumeType.INTERNAL));
        // StorageManager.getStorageVolumes() exists only from API 24, so older systems list only
        // the primary storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager manager = (StorageManager) GlobalApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
            for (android.os.storage.StorageVolume volume : manager.getStorageVolumes()) {
                String state = volume.getState();
                // Before API 30 there is no getDirectory(), so the path is formed as
                // /storage/<uuid>. A volume without a UUID gets no directory and is skipped below.
                File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? volume.getDirectory()
                        : (volume.getUuid() == null ? null : new File("/storage", volume.getUuid()));
                // The primary volume is already in the list. Volumes without a directory, those
                // resolving to the primary directory, and those not mounted read-write or
                // read-only are left out.
                if (volume.isPrimary() || dir == null || dir.equals(primary)
                        || !(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                    continue;
                }
                list.add(new StorageVolume(dir, Environment.MEDIA_MOUNTED_READ_ONLY.equals(state), VolumeType.USB));
            }
        }
        // The field is set only after the list is complete, so a caller that still holds the
        // previous list keeps a consistent one.
        volumes = list;
    }

    public static List<ScanPath> getScanPaths() {
        List<ScanPath> paths = new ArrayList<ScanPath>();
        for (StorageVolume volume : getVolumes()) {
            paths.add(new ScanPath(volume.dir, volume.getType() == VolumeType.INTERNAL, volume.isReadOnly()));
        }
        return paths;
    }

    /**
     * The scan root that holds path. A path outside every volume is its own root.
     */
    public static ScanPath getScanPath(String path) {
        // The longest matching root wins. With roots "/storage/emulated/0" and "/storage/AB", the
        // path "/storage/AB/m/a.mp4" maps to "/storage/AB", while "/storage/ABC/x" matches neither
        // root.
        ScanPath found = null;
        for (ScanPath scanPath : getScanPaths()) {
            String root = scanPath.root.getPath();
            // Appending "/" with buildPath makes the match stop at a directory boundary, so a
            // sibling whose name merely starts with the root name is not counted.
            if ((path.equals(root) || path.startsWith(FileUtils.buildPath(root, "/")))
                    && (found == null || root.length() > found.root.getPath().length())) {
                found = scanPath;
            }
        }
        // The fallback root is neither pinned nor read-only.
        return found != null ? found : new ScanPath(new File(path), false, false);
    }

    public static boolean isExternalPath(String path) {
        String primary = Environment.getExternalStorageDirectory().getPath();
        // A null path is never external. Only the primary directory itself or paths below it
        // count, by the same boundary rule used in getScanPath.
        return path != null && (path.equals(primary) || path.startsWith(FileUtils.buildPath(primary, "/")));
    }

    public static String getDatabaseDir(String root) {
        // The two strings are concatenated with no separator added in between.
        return root + StorageConfig.rootDir;
    }

    public static String getThumbnailDir(String root) {
        return root + StorageConfig.thumbnailDir + "/";
    }

    public static void onStorageMounted() {
        readVolumes();
    }

    public static void onStorageUnmounted() {
        readVolumes();
    }
}
