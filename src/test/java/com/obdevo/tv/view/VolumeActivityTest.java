/*
 * Robolectric tests of the volume list screen. AppInitUtil.init runs before each test to read the
 * storage volumes. The screen then shows two rows: the primary storage row, whose click opens the
 * explorer and whose remote button opens RemoteActivity, and a LAN row. The tests cover row
 * routing and the back key, D-pad focus and border drawing, and the life of a USB disk. A
 * MEDIA_MOUNTED broadcast adds a row and offers a dialog once, and MEDIA_EJECT removes it. The
 * rows are reached through the screen's volumeContainer field, and each test waits for it to fill
 * before acting.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.system.receiver.VolumeReceiver;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void readVolumes() {
        AppInitUtil.init();
    }

    @Test
    public void volumeRowsOpenTheExplorerLanAndRemoteScreens() {
        VolumeActivity activity = screens.start(VolumeActivity.class);
        await(() -> activity.volumeContainer.getChildCount() == 2);
        activity.volumeContainer.getChildAt(0).performClick();
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening a volume must also store its path and the File category in Prefs.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), Prefs.getString("s_exp_cur_file_path", null));
        assertEquals(CategoryType.File.ordinal(), Prefs.getInt("s_category", -1));

        activity.volumeContainer.getChildAt(1).performClick();
        assertEquals(LanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.volumeContainer.getChildAt(0).findViewById(R.id.remote_btn).performClick();
        assertEquals(RemoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back must start MainActivity and finish this screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** As with a remote: out of touch mode, drawn as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void focusedRowShowsItsBorderAndDownReachesItsRemoteAccessButton() {
        // Out of touch mode a view can take focus as it would with D-pad keys. In touch mode,
        // requestFocus fails for views that are not focusable in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        VolumeActivity activity = screens.start(VolumeActivity.class);
        await(() -> activity.volumeContainer.getChildCount() == 2);
        View row = activity.volumeContainer.getChildAt(0);
        View remote = row.findViewById(R.id.remote_btn);
        assertTrue(row.requestFocus());
        View border = row.findViewById(R.id.volume_boarder);
        assertEquals(View.VISIBLE, border.getVisibility());
        // The border spans the row's content width. For example, a 400-pixel row with 20 pixels of
        // padding on each side gives a 360-pixel border.
        assertEquals(row.getWidth() - row.getPaddingLeft() - row.getPaddingRight(), border.getWidth());
        // Down from the row must reach its remote button and up must come back, so the D-pad alone
        // can reach the button.
        assertSame(remote, row.focusSearch(View.FOCUS_DOWN));
        assertSame(row, remote.focusSearch(View.FOCUS_UP));
    }

    @Test
    public void mountedUsbDiskIsListedAndOfferedOnceAndEjectedOneGoes() throws Exception {
        VolumeActivity activity = screens.start(VolumeActivity.class);
        await(() -> activity.volumeContainer.getChildCount() == 2);
        File usb = temp.newFolder("usb");
        StorageManager manager = (StorageManager) GlobalApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
        // A mounted, removable, non-primary volume at the temporary folder. When the storage
        // manager is asked for volumes, it then lists the disk the broadcast names.
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());

        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb));
        new VolumeReceiver().onReceive(GlobalApplication.appContext, mounted);
        await(() -> activity.volumeContainer.getChildCount() == 3);
        TextView name = (TextView) activity.volumeContainer.getChildAt(0).findViewById(R.id.item_volume_name);
        // The new disk comes first and is named by the other-volume string followed by its number,
        // which is 1 for the first extra disk.
        assertEquals(activity.getString(R.string.str_item_volume_name_other) + 1, name.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting the offer must open the explorer at the disk's path.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FileExplorerActivity.class.getName(),
                await(shadowOf(activity.getApplication())::getNextStartedActivity).getComponent().getClassName());
        assertEquals(usb.getPath(), Prefs.getString("s_exp_cur_file_path", null));

        ShadowDialog.reset();
        // The same mount broadcast a second time must not offer the dialog again.
        new VolumeReceiver().onReceive(GlobalApplication.appContext, mounted);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // The volume is removed before the eject broadcast so that the reloaded list no longer
        // contains it.
        shadowOf(manager).resetStorageVolumeList();
        new VolumeReceiver().onReceive(GlobalApplication.appContext, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(usb)));
        await(() -> activity.volumeContainer.getChildCount() == 2);
    }
}
