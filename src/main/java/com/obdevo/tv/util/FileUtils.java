/*
 * Static helpers for path strings and files: joining path parts, creating writable directories,
 * formatting byte sizes, and splitting names at the last dot. It also reads the storage roots from
 * AppInitUtil's volume list and escapes quotes for SQL text.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Joins the parts with single separators: ("/mnt/usb", "/.x", "a.db") gives "/mnt/usb/.x/a.db".
     */
    public static String buildPath(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped, so ("a", null, "b") gives "a/b".
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // When both sides have a slash, one is dropped: ("a/", "/b") gives "a/b", and ("/",
            // "/") gives "/".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && part.startsWith("/")) {
                sb.append(part, 1, part.length());
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !part.startsWith("/")) {
                sb.append('/').append(part);
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Creates the directory if needed. Returns it when files can be written there, else null.
     */
    public static File ensureWritable(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns null when mkdirs failed, when the path is a file, or when the directory is not
        // writable.
        return dir.isDirectory() && dir.canWrite() ? dir : null;
    }

    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // The loop divides by 1024 until the value is below 1024 or the unit is TB, so 1536 gives
        // "1.5 KB" and 1023 gives "1023 B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Whole bytes print without decimals. Larger units print with one decimal in US format, so
        // the separator is always a dot.
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The text after the last dot of the name, or "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = new File(String.valueOf(path)).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia". A null
        // path becomes the name "null", which has no extension.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The name without its extension.
     */
    public static String getFileName(String path) {
        String name = new File(String.valueOf(path)).getName();
        int dot = name.lastIndexOf('.');
        // A name starting with a dot yields an empty name, so ".nomedia" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static File[] getStorageRoots(Context context) {
        List<StorageVolume> volumes = AppInitUtil.getVolumes();
        File[] roots = new File[volumes.size()];
        for (int i = 0; i < roots.length; i++) {
            // The roots keep the volume list's order, with the primary storage first.
            roots[i] = volumes.get(i).dir;
        }
        return roots;
    }

    public static boolean isNotHidden(String path) {
        // Only the last path element is checked, so a visible file inside a hidden folder counts
        // as not hidden.
        return !new File(path).getName().startsWith(".");
    }

    public static boolean isValidFile(String path) {
        // Null, empty and nonexistent paths are all invalid.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Doubles single quotes, for values written into SQL text.
     */
    public static String toQueryValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
