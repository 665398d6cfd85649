/*
 * Mutable row model shared by the browse loaders and views. Its fields are filled either from a
 * category database record through fillFrom or from a java.io.File by PathUtils, and callers set
 * flags such as writable and pinned afterwards.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.browse.bean.FileInfo;
import com.obdevo.tv.business.browse.bean.FilePathHolder;

public class FileItem {

    public String fileName;
    public boolean directory;
    public long lastModified;
    public int childCount;
    public String filePath;

    public long fileSize;
    public String thumbPath;
    public boolean hidden;
    public boolean readable;
    public boolean writable;
    public boolean checked;
    public boolean root;

    public boolean pinned;
    public String appName;

    public static FileItem fromRecord(FilePathHolder record) {
        FileItem item = new FileItem();
        item.fillFrom(record);
        return item;
    }

    /**
     * Overwrites name, path, size and modification time, and resets directory to false; thumbPath
     * is replaced only for FileInfo records, so other records leave any earlier value in place.
     */
    public void fillFrom(FilePathHolder record) {
        this.fileName = record.getFileName();
        this.filePath = record.getFilePath();
        this.fileSize = record.getFileSize();
        this.directory = false;
        this.lastModified = record.getDateModify();
        // 如果是文件
        if (record instanceof FileInfo) {
            this.thumbPath = ((FileInfo) record).getThumbPath();
        }

    }

    public boolean isSmb() {
        return PathUtils.typeOf(filePath) == PathType.SMB;
    }
}
