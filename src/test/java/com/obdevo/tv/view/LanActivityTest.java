package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obdevo.clean.R;
import com.obdevo.tv.business.lan.LanDeviceManagerTest;
import com.obdevo.tv.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Needs the Samba server of .ci/start-samba on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LanActivityTest {

    private static ActivityController<LanActivity> startWithDevice() {
        Prefs.put("lan_hosts", "127.0.0.1");
        ActivityController<LanActivity> controller = Robolectric.buildActivity(LanActivity.class).setup();
        LanActivity activity = controller.get();
        await(() -> activity.deviceList.getCount() > 0);
        assertEquals(1, activity.deviceList.getCount());
        return controller;
    }

    private static void assertOpensExplorer(boolean saved) {
        if (saved) {
            LanDeviceManagerTest.saveLogin();
        }
        ActivityController<LanActivity> controller = startWithDevice();
        LanActivity activity = controller.get();
        ((ListView) activity.findViewById(R.id.lan_list)).performItemClick(null, 0, 0);
        if (!saved) {
            assertTrue(activity.loginDialog.isShowing());
            activity.usernameEdit.setText(LanDeviceManagerTest.USER);
            activity.passwordEdit.setText(LanDeviceManagerTest.PASSWORD);
            activity.connectButton.performClick();
        }
        Intent started = await(() -> shadowOf(activity).getNextStartedActivity());
        controller.pause().destroy();
        assertEquals(FileExplorerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("smb://127.0.0.1/", Prefs.getString("s_exp_cur_file_path", null));
    }

    @Test
    public void savedLoginOpensDeviceInExplorer() {
        assertOpensExplorer(true);
    }

    @Test
    public void loginDialogOpensDeviceInExplorer() {
        assertOpensExplorer(false);
    }

    @Test
    public void menuRescanSearchesAgain() {
        ActivityController<LanActivity> controller = startWithDevice();
        LanActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.lan_list).requestFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lan_menu).getVisibility());
        activity.findViewById(R.id.lan_rescan).performClick();
        assertEquals(0, activity.deviceList.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lan_scanning).getVisibility());
        await(() -> activity.deviceList.getCount() > 0);
        controller.pause().destroy();
    }
}
