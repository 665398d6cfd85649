package com.obdevo.tv.business.download;

// PLACEHOLDER signatures: to be written in full.
public class DownloadInitializer {
    private static final DownloadInitializer instance = new DownloadInitializer();
    public static DownloadInitializer getInstance() { return instance; }
    public static void init() { throw new UnsupportedOperationException(); }
    public String getDownloadDir() { throw new UnsupportedOperationException(); }
    public DownloadTask getTask(String url) { throw new UnsupportedOperationException(); }
    public boolean isDownloaded(String url) { throw new UnsupportedOperationException(); }
    public boolean isDownloading(String url) { throw new UnsupportedOperationException(); }
}
