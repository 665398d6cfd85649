/*
 * Exercises LanActivity against a server on 127.0.0.1. The host list is seeded through the
 * lan_hosts preference. Clicking a row either uses stored credentials or shows the login dialog,
 * and a successful login starts FileExplorerActivity with the host root saved as the explorer
 * path. The helpers share the start-and-check and connect-and-check steps, so each test only
 * states its login situation.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.business.lan.LanDeviceManagerTest;
import com.obdevo.tv.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Needs the Samba server of .ci/start-samba on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LanActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    /**
     * Hosts are comma-separated, so the adapter count must equal the number of split parts,
     * including repeats of the same address. The helper waits for the first row because devices
     * load asynchronously.
     */
    private LanActivity startWithDevices(String hosts) {
        Prefs.put("lan_hosts", hosts);
        LanActivity activity = screens.start(LanActivity.class);
        await(() -> activity.deviceAdapter.getCount() > 0);
        assertEquals(hosts.split(",").length, activity.deviceAdapter.getCount());
        assertTrue(activity.findViewById(R.id.lan_list).isFocused());
        return activity;
    }

    /**
     * After each rejected attempt, the button must be enabled again once the check ends, and the
     * dialog must stay open. The latest toast is compared with the expected string resource.
     */
    private static void assertConnectSays(LanActivity activity, String user, String password, int message) {
        activity.usernameEdit.setText(user);
        activity.passwordEdit.setText(password);
        activity.connectButton.performClick();
        await(() -> activity.connectButton.isEnabled());
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginDialog.isShowing());
    }

    private void assertOpensExplorer(boolean saved) {
        if (saved) {
            LanDeviceManagerTest.saveLogin();
        }
        LanActivity activity = startWithDevices("127.0.0.1");
        ((ListView) activity.findViewById(R.id.lan_list)).performItemClick(null, 0, 0);
        if (!saved) {
            // A name made only of a space is still rejected as empty.
            assertConnectSays(activity, " ", "x", R.string.empty_user_name);
            assertConnectSays(activity, "x", "", R.string.empty_user_psw);
            assertConnectSays(activity, LanDeviceManagerTest.USER, "wrong", R.string.error_user_name_psw);
            activity.usernameEdit.setText(LanDeviceManagerTest.USER);
            activity.passwordEdit.setText(LanDeviceManagerTest.PASSWORD);
            activity.connectButton.performClick();
        }
        // The launch is checked by its target class. The host root is checked through the
        // preference that the explorer reads its start path from.
        Intent started = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(FileExplorerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("smb://127.0.0.1/", Prefs.getString("s_exp_cur_file_path", null));
    }

    @Test
    public void savedLoginOpensDeviceInExplorer() {
        assertOpensExplorer(true);
    }

    @Test
    public void loginDialogChecksAndRetriesThenOpensDeviceInExplorer() {
        assertOpensExplorer(false);
    }

    @Test
    public void rejectedSavedLoginSaysSoAndAsksAgain() {
        Prefs.put("lan_user_127.0.0.1", LanDeviceManagerTest.USER);
        Prefs.put("lan_psw_127.0.0.1", "changed");
        LanActivity activity = startWithDevices("127.0.0.1");
        ((ListView) activity.findViewById(R.id.lan_list)).performItemClick(null, 0, 0);
        await(() -> activity.loginDialog != null && activity.loginDialog.isShowing());
        assertEquals(activity.getString(R.string.error_user_name_psw), ShadowToast.getTextOfLatestToast());
        assertEquals("changed", activity.passwordEdit.getText().toString());
    }

    @Test
    public void upDownWrapAroundListAndMenuRescanSearchesAgain() {
        LanActivity activity = startWithDevices(String.join(",", Collections.nCopies(12, "127.0.0.1")));
        ListView list = (ListView) activity.findViewById(R.id.lan_list);
        // Up from the first row wraps to the last (index 11), and down from the last wraps back to
        // 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(11, list.getSelectedItemPosition());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, list.getSelectedItemPosition());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lan_menu).getVisibility());
        // Earlier started services are cleared, so the next one recorded is the search triggered
        // by the rescan.
        shadowOf(activity.getApplication()).clearStartedServices();
        activity.findViewById(R.id.lan_rescan).performClick();
        // Rescan empties the list and shows the scanning indicator before the devices come back.
        assertEquals(0, activity.deviceAdapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lan_scanning).getVisibility());
        await(() -> activity.deviceAdapter.getCount() > 0);
        // ... and then the background search of the service
        assertEquals(8, await(shadowOf(activity.getApplication())::getNextStartedService).getIntExtra("action", 0));
        // The 10 s refresh shows the devices and ends "Scanning".
        new LanRefreshTimerTask(activity).run();
        await(() -> activity.findViewById(R.id.lan_scanning).getVisibility() == View.GONE);
    }
}
