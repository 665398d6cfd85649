/*
 * Tests logging in to and searching for LAN file shares through the LanDeviceManager singleton.
 * Both calls report through a callback. Each test stores the callback value in an AtomicReference
 * and waits for it with await, so the test does not depend on which thread answers. saveLogin is
 * public and static so that other test classes can store a working login before they use a share.
 */
package com.obdevo.tv.business.lan;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.*;

import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Needs the Samba server of .ci/start-samba on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceManagerTest {
    /**
     * Must match the account that the local Samba server accepts, or saveLogin fails its
     * assertion.
     */
    public static final String USER = "tvtest";
    public static final String PASSWORD = "tvpass";

    /** Logs in to the local Samba server, which saves the login. */
    public static void saveLogin() {
        AtomicReference<Integer> result = new AtomicReference<>();
        LanDeviceManager.getInstance().login("127.0.0.1", USER, PASSWORD, result::set);
        // StorageConfig.flagOn is the callback value for a successful login, after which the login
        // is saved.
        assertEquals(StorageConfig.flagOn, await(result::get));
    }

    @Test
    public void searchOfUnknownHostFindsNothing() {
        // The names in this preference are the hosts that the search tries. A name under the
        // reserved .invalid domain never resolves, so the search can only come back empty.
        Prefs.put("lan_hosts", "no-such-host.invalid");
        AtomicReference<List<SmbDeviceBean>> result = new AtomicReference<>();
        LanDeviceManager.getInstance().searchDevices(result::set);
        assertTrue(await(result::get).isEmpty());
        // A search that finds nothing leaves no device cache behind.
        assertFalse(LanDeviceManager.getInstance().hasCachedDevices());
    }
}
