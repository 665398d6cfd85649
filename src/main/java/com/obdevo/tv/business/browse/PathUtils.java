/*
 * Static helpers that classify a path by its prefix and check whether it exists, either on the
 * local file system or through an SMB provider from ServiceLocator. They also turn a java.io.File
 * into a FileItem whose child count follows the hidden-file setting.
 */
package com.obdevo.tv.business.browse;

import android.text.TextUtils;

import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.business.smb.ServiceLocator;
import com.obdevo.tv.business.smb.SmbProvider;

import java.io.File;
import java.io.FilenameFilter;

public class PathUtils {
    /**
     * UNKNOWN paths, meaning null or empty ones, report false.
     */
    public static boolean isExists(String path) {
        boolean exists = false;
        PathType type = typeOf(path);
        if (PathType.SD == type) {
            exists = new File(path).exists();
        } else if (PathType.SMB == type) {
            exists = existsRemote(path);
        }
        return exists;
    }

    private static boolean existsRemote(String url) {
        SmbProvider smbClient = ServiceLocator.getInstance().getProvider(url);
        // With no provider registered for the URL it cannot be reached, so it is treated as
        // missing.
        if (smbClient == null) {
            return false;
        }
        return smbClient.exists(url);
    }

    public static PathType typeOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return PathType.UNKNOWN;
        }
        return path.startsWith("smb://") ? PathType.SMB : PathType.SD;
    }

    public static FileItem toFileItem(File file) {
        return toFileItemFiltered(file, null);
    }

    /**
     * Returns null for a null or missing file. Directories get childCount and keep fileSize 0;
     * files get their length and keep childCount 0.
     */
    public static FileItem toFileItemFiltered(File file, FilenameFilter filter) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileItem fileItem = new FileItem();
        fileItem.readable = file.canRead();
        fileItem.writable = file.canWrite();
        fileItem.hidden = file.isHidden();
        fileItem.fileName = file.getName();
        fileItem.lastModified = file.lastModified();
        fileItem.directory = file.isDirectory();
        fileItem.filePath = file.getPath();
        if (fileItem.directory) {
            fileItem.childCount = countVisibleChildren(file.getPath(), filter);
        } else {
            fileItem.fileSize = file.length();
        }
        return fileItem;
    }

    /**
     * Counts entries accepted by the filter that also pass isVisibleFile; a null filter accepts
     * every entry, and a non-directory or a failed listing gives 0.
     */
    public static int countVisibleChildren(String folder, FilenameFilter filter) {
        int count = 0;
        File file = new File(folder);
        if (file.isDirectory()) {
            File[] files = file.listFiles(filter);
            if (files != null) {
                for (File child : files) {
                    if (isVisibleFile(child.getPath())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Hidden files count only while the hidden-file setting is on.
     */
    public static boolean isVisibleFile(String filePath) {
        return FileUtils.isValidFile(filePath)
                && (FileUtils.isNotHidden(filePath) || ActivityUtils.isHiddenFileShown());
    }
}
