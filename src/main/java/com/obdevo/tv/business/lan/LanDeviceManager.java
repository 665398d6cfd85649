/*
 * A singleton, running its work on the TaskQueue it extends, that finds SMB hosts and stores
 * logins per address. searchDevices merges overlapping requests: only the first caller schedules a
 * sweep, and every callback queued meanwhile gets the same result. A sweep builds a host list,
 * tries a short TCP connect on port 445 to each host across a thread pool, and caches the hosts
 * that answer. login checks the credentials by listing shares, then saves them in Prefs and hands
 * the provider to ServiceLocator. ServiceLocator later rebuilds providers from getSavedLogin.
 */
package com.obdevo.tv.business.lan;

import android.text.TextUtils;

import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.smb.ServiceLocator;
import com.obdevo.tv.business.smb.SmbProvider;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.util.Prefs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Finds computers that answer on the SMB port and keeps the logins used for them.
 * The hosts come from the "lan_hosts" setting (comma-separated), else the local /24.
 */
public class LanDeviceManager extends TaskQueue {
    private static final LanDeviceManager instance = new LanDeviceManager();
    private static final String HOSTS_KEY = "lan_hosts";
    /**
     * The address is appended to these prefixes, so each host has its own user and password
     * entries.
     */
    private static final String USER_KEY = "lan_user_";
    private static final String PASSWORD_KEY = "lan_psw_";
    private static final int SMB_PORT = 445;
    /**
     * Milliseconds per connect. A full /24 with no answers is 254 hosts over 64 threads, about
     * four rounds, so near 2 seconds.
     */
    private static final int CONNECT_TIMEOUT = 500;
    /**
     * The size of each sweep's pool; the pool is created and shut down per sweep.
     */
    private static final int PROBE_THREADS = 64;

    /** Callbacks waiting for the running sweep; not empty while one runs. */
    private final List<ResultCallback<List<SmbDeviceBean>>> waiting = new ArrayList<ResultCallback<List<SmbDeviceBean>>>();
    /**
     * Volatile, so hasCachedDevices on another thread sees the list from the last sweep; the field
     * is replaced whole by each sweep.
     */
    private volatile List<SmbDeviceBean> cachedDevices = new ArrayList<SmbDeviceBean>();

    public static LanDeviceManager getInstance() {
        return instance;
    }

    /**
     * Starts a sweep, or joins the running one. The callback, if any, gets the devices found on
     * the main thread.
     */
    public void searchDevices(ResultCallback<List<SmbDeviceBean>> callback) {
        synchronized (waiting) {
            // A null callback is queued too, so it still marks a sweep as running; it is skipped
            // on delivery.
            waiting.add(callback);
            // A size above 1 means a sweep is already scheduled, and this callback is answered by
            // it.
            if (waiting.size() > 1) {
                return;
            }
        }
        execute(new Job<List<SmbDeviceBean>>() {
            @Override
            public List<SmbDeviceBean> call() {
                // The cache is set on the worker before the callbacks run, so hasCachedDevices
                // already reflects this sweep when they fire.
                cachedDevices = sweep();
                return cachedDevices;
            }
        }, new ResultCallback<List<SmbDeviceBean>>() {
            @Override
            public void onResult(List<SmbDeviceBean> devices) {
                List<ResultCallback<List<SmbDeviceBean>>> callbacks;
                // Copy and clear under the lock, then call outside it. A callback that searches
                // again therefore starts a fresh sweep instead of changing the list being looped
                // over.
                synchronized (waiting) {
                    callbacks = new ArrayList<ResultCallback<List<SmbDeviceBean>>>(waiting);
                    waiting.clear();
                }
                for (ResultCallback<List<SmbDeviceBean>> cb : callbacks) {
                    if (cb != null) {
                        cb.onResult(devices);
                    }
                }
            }
        });
    }

    public boolean hasCachedDevices() {
        return !cachedDevices.isEmpty();
    }

    /**
     * Answers {user, password} saved for the address, or null.
     */
    public String[] getSavedLogin(String address) {
        String user = Prefs.getString(USER_KEY + address, null);
        // The password falls back to empty, so a user saved without a password still counts as a
        // login.
        return user == null ? null : new String[]{user, Prefs.getString(PASSWORD_KEY + address, "")};
    }

    /**
     * Lists the server's shares with the login in the background. On success the login is saved
     * and used for the host's files: the callback gets StorageConfig.flagOn, else flagOff.
     */
    public void login(final String address, final String user, final String password, ResultCallback<Integer> callback) {
        execute(new Job<Integer>() {
            @Override
            public Integer call() {
                // A fresh provider with the new credentials; the one cached for this address is
                // only replaced if listing works.
                SmbProvider provider = new SmbProvider(user, password);
                // list returns null whenever jcifs throws, for bad credentials or an unreachable
                // host alike, and both give flagOff.
                if (provider.list("smb://" + address + "/") == null) {
                    return StorageConfig.flagOff;
                }
                Prefs.put(USER_KEY + address, user);
                Prefs.put(PASSWORD_KEY + address, password);
                // Replaces any provider ServiceLocator built from an older login, so later
                // browsing and streaming use the new one.
                ServiceLocator.getInstance().setProvider(address, provider);
                return StorageConfig.flagOn;
            }
        }, callback);
    }

    private List<SmbDeviceBean> sweep() {
        List<Callable<SmbDeviceBean>> probes = new ArrayList<Callable<SmbDeviceBean>>();
        for (final String host : hostsToProbe()) {
            probes.add(new Callable<SmbDeviceBean>() {
                @Override
                public SmbDeviceBean call() {
                    return probe(host);
                }
            });
        }
        List<SmbDeviceBean> devices = new ArrayList<SmbDeviceBean>();
        // With no hosts (no setting and no local address), an empty list returns without creating
        // a pool.
        if (probes.isEmpty()) {
            return devices;
        }
        ExecutorService pool = Executors.newFixedThreadPool(PROBE_THREADS);
        try {
            // invokeAll blocks until every probe has finished and returns the futures in host
            // order.
            for (Future<SmbDeviceBean> result : pool.invokeAll(probes)) {
                // probe catches its own IOExceptions, so get yields null for a silent host rather
                // than throwing.
                if (result.get() != null) {
                    devices.add(result.get());
                }
            }
        } catch (Exception e) {
            // A failure here, interruption included, drops the results not yet read but keeps the
            // devices already added.
            ErrorLogger.log(e);
        } finally {
            // All probes are done, because invokeAll waited, so shutdown just lets the idle
            // threads exit.
            pool.shutdown();
        }
        return devices;
    }

    private List<String> hostsToProbe() {
        List<String> hosts = new ArrayList<String>();
        String setting = Prefs.getString(HOSTS_KEY, null);
        if (!TextUtils.isEmpty(setting)) {
            for (String host : setting.split(",")) {
                if (host.trim().length() > 0) {
                    hosts.add(host.trim());
                }
            }
            return hosts;
        }
        try {
            InetAddress local = NetworkUtils.getLocalAddress();
            if (local != null) {
                byte[] ip = local.getAddress();
                String prefix = (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + ".";
                // Hosts .1 to .254, skipping the network and broadcast addresses of a /24; the
                // device's own address is included.
                for (int i = 1; i < 255; i++) {
                    hosts.add(prefix + i);
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return hosts;
    }

    /**
     * The device when the host accepts a connection on the SMB port, else null.
     */
    private static SmbDeviceBean probe(String host) {
        Socket socket = new Socket();
        try {
            // Resolves names from the setting as well; a failed lookup is an UnknownHostException
            // and gives null.
            InetAddress address = InetAddress.getByName(host);
            socket.connect(new InetSocketAddress(address, SMB_PORT), CONNECT_TIMEOUT);
            // getCanonicalHostName does a reverse lookup and returns the address text when no name
            // is found.
            return new SmbDeviceBean(address.getCanonicalHostName(), address.getHostAddress());
        } catch (IOException e) {
            // A refused connection, a timeout and an unreachable host all mean no device.
            return null;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
