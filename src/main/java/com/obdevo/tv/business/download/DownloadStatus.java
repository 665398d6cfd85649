/*
 * The lifecycle of a download task, stored in its DownloadBean row and read back by
 * DownloadInitializer.
 */
package com.obdevo.tv.business.download;

/**
 * The state of a download.
 */
public enum DownloadStatus {
    Pending, Running, Completed, Failed, Canceled
}
