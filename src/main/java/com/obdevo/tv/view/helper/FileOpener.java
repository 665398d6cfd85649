/*
 * Static holder of two values shared across screens: the file last opened and an explicit root
 * path. getRootDir prefers the path over the file.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.util.AppInitUtil;

import java.io.File;

/**
 * Holds the file or volume the user last chose, and the root the FTP server shares.
 */
public class FileOpener {
    private static File currentFile;
    private static String path;

    public static void open(File file) {
        currentFile = file;
    }

    public static File getCurrentFile() {
        return currentFile;
    }

    public static void setPath(String rootPath) {
        path = rootPath;
    }

    /**
     * The set path, else the current file, else the first volume.
     */
    public static File getRootDir() {
        if (path != null) {
            return new File(path);
        }
        if (currentFile != null) {
            return currentFile;
        }
        // Needs at least one volume; with an empty list, get(0) throws.
        return AppInitUtil.getVolumes().get(0).dir;
    }
}
