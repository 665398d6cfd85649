package com.obdevo.tv.business.browse.category;

// PLACEHOLDER signatures: to be written in full.
public class ScanManager {
    private static final ScanManager instance = new ScanManager();
    public static ScanManager getInstance() { return instance; }
    public boolean isScanning() { return false; }
}
