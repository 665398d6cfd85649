/*
 * Robolectric tests of the settings screen. Each row is clicked, and the result is checked twice:
 * once in the row's on/off label and once through the code that reads the setting. That code is
 * PathUtils for hidden files, MountDialog for the USB prompt, ActivityUtils for small images, and
 * CleanManager with FileOpener for installs. The Screens rule starts each activity, and
 * TemporaryFolder supplies the files whose fate depends on a setting.
 */
package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obdevo.tv.TestSupport.await;

import android.Manifest;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.PathUtils;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.view.dialog.MountDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void rowsToggleTheirSettings() throws Exception {
        // A dot-file, so whether it counts as visible follows the show-hidden setting.
        File hidden = temp.newFile(".hidden");
        SettingActivity activity = screens.start(SettingActivity.class);
        TextView hiddenText = (TextView) activity.findViewById(R.id.toggle_text_show_hidden_file);
        assertEquals(activity.getString(R.string.toggle_button_off), hiddenText.getText().toString());
        // With the row off, the hidden file reads as invisible. One click must flip both this
        // answer and the label, so the new value is expected without restarting the screen.
        assertFalse(PathUtils.isVisibleFile(hidden.getPath()));

        activity.findViewById(R.id.setting_show_hidden_file).performClick();
        assertEquals(activity.getString(R.string.toggle_button_on), hiddenText.getText().toString());
        assertTrue(PathUtils.isVisibleFile(hidden.getPath()));

        // The USB-dialog row starts on and stores the inverted "has showed" flag.
        TextView usbText = (TextView) activity.findViewById(R.id.toggle_text_show_usb_dialog);
        assertEquals(activity.getString(R.string.toggle_button_on), usbText.getText().toString());
        activity.findViewById(R.id.setting_show_usb_dialog).performClick();
        // Turning the row off must stop a new MountDialog from showing at all, so no dialog exists
        // afterward. The second click turns it back on, and the next dialog must show.
        new MountDialog("/mnt/usb").show();
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.setting_show_usb_dialog).performClick();
        new MountDialog("/mnt/usb").show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.item_dont_show_small_image).performClick();
        assertTrue(ActivityUtils.isSmallImageHidden());
    }

    /** The test's bin/pm stands in for the device's package manager command. */
    @Test
    public void silentInstallRemovesTheApkOnlyWhileThatSettingIsOn() throws Exception {
        SettingActivity activity = screens.start(SettingActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        File kept = temp.newFile("kept.apk");
        Files.write(kept.toPath(), "PK".getBytes("UTF-8"));
        AtomicReference<Integer> result = new AtomicReference<Integer>();
        // The callback receives the install result, and await waits until it is set. A result of 1
        // is expected while auto-remove is still off, and the apk stays in place.
        CleanManager.getInstance().installSilently(kept.getPath(), result::set);
        assertEquals(1, (int) await(result::get));
        assertTrue(kept.exists());
        activity.findViewById(R.id.item_auto_remove_apk).performClick();
        File removed = temp.newFile("removed.apk");
        Files.write(removed.toPath(), "PK".getBytes("UTF-8"));
        // With auto-remove on, installing through FileOpener must delete the apk. Because
        // INSTALL_PACKAGES was granted, no installer screen may be started.
        FileOpener.installApk(removed.getPath());
        await(() -> !removed.exists());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
