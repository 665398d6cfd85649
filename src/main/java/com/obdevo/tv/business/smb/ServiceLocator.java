package com.obdevo.tv.business.smb;

// PLACEHOLDER signatures: to be written in full.
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    public static ServiceLocator getInstance() { return instance; }
    public SmbProvider getProvider(String url) { throw new UnsupportedOperationException(); }
}
