package com.obdevo.tv.business.download;

// PLACEHOLDER: to be written in full.
public enum DownloadStatus {
    Pending, Running, Completed, Failed, Canceled
}
