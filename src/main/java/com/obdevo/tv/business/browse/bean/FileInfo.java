/*
 * Adds a readable and writable thumbnail path and a read-only bucket name to FilePathHolder.
 */
package com.obdevo.tv.business.browse.bean;

/**
 * A stored media row with a thumbnail and the name of the folder (bucket) that holds it.
 */
public interface FileInfo extends FilePathHolder {
    String getThumbPath();

    void setThumbPath(String thumbPath);

    String getBucketName();
}
