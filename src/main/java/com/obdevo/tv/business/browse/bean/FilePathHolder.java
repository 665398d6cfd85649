/*
 * The name, size, modification time and path of a stored file, each with a getter and a setter.
 * MediaFileBean implements them for the media tables.
 */
package com.obdevo.tv.business.browse.bean;

import com.obdevo.tv.business.browse.dao.CloneableEntity;

/**
 * A stored file row. FileDao keeps its path relative to the scan root.
 */
public interface FilePathHolder extends CloneableEntity {
    String getFileName();

    void setFileName(String fileName);

    long getFileSize();

    void setFileSize(long fileSize);

    long getDateModify();

    void setDateModify(long dateModify);

    String getFilePath();

    void setFilePath(String filePath);
}
