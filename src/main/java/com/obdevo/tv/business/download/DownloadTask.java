package com.obdevo.tv.business.download;

// PLACEHOLDER signatures: to be written in full.
public class DownloadTask {
    public DownloadStatus getState() { throw new UnsupportedOperationException(); }
    public String getMessage() { throw new UnsupportedOperationException(); }
    public int getProgress() { throw new UnsupportedOperationException(); }
    public String getPath() { throw new UnsupportedOperationException(); }
}
