/*
 * A process-wide cache from SMB host to SmbProvider, used by file access and the streaming server.
 * getProvider builds a provider from LanDeviceManager's saved login on first use, and setProvider
 * lets a successful login replace it. Both methods lock the instance, so the plain HashMap is only
 * touched under that lock.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.lan.LanDeviceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One SmbProvider per host, made with the login saved for that host.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<String, SmbProvider> providers = new HashMap<String, SmbProvider>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * Null when the url is not smb:// or no login is saved for its host.
     */
    public synchronized SmbProvider getProvider(String url) {
        if (url == null || !url.startsWith("smb://")) {
            return null;
        }
        String host = url.substring("smb://".length());
        if (host.indexOf('/') >= 0) {
            host = host.substring(0, host.indexOf('/'));
        }
        SmbProvider provider = providers.get(host);
        if (provider == null) {
            String[] login = LanDeviceManager.getInstance().getSavedLogin(host);
            // Nothing is cached on a miss, so a login saved later is found on the next call.
            if (login == null) {
                return null;
            }
            // Built once per host and then reused until setProvider replaces it.
            provider = new SmbProvider(login[0], login[1]);
            providers.put(host, provider);
        }
        return provider;
    }

    /**
     * Replaces the host's provider after a new login.
     */
    public synchronized void setProvider(String host, SmbProvider provider) {
        providers.put(host, provider);
    }
}
