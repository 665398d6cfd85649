/*
 * Checks MainActivity's launcher screen. Each button starts its screen and stores the matching
 * category ordinal in s_category. Store data from a local AppStoreServer decides which optional
 * entries appear. The left column's focus chain is rebuilt around the visible buttons, and the
 * header shows the version and up to four storage volumes. Tests that change shared state, such as
 * the app table or the volume list, restore it in finally blocks.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = screens.start(MainActivity.class);
        // Each case holds a button id, the expected activity and the expected category. null means
        // the button must leave s_category untouched.
        Object[][] cases = {
                {R.id.video, FileExplorerActivity.class, CategoryType.Video},
                {R.id.image, FileExplorerActivity.class, CategoryType.Picture},
                {R.id.music, FileExplorerActivity.class, CategoryType.Audio},
                {R.id.apk, FileExplorerActivity.class, CategoryType.Apk},
                {R.id.all, FileExplorerActivity.class, CategoryType.All},
                {R.id.more, MoreActivity.class, CategoryType.More},
                {R.id.setting, SettingActivity.class, CategoryType.Setting},
                {R.id.lan, LanActivity.class, CategoryType.Lan},
                {R.id.wx, WeiXinActivity.class, CategoryType.WeiXin},
                {R.id.clear, CleanActivity.class, CategoryType.Clear},
                {R.id.uninstall, UnInstallActivity.class, CategoryType.Uninstall},
                {R.id.essential, EssentialActivity.class, CategoryType.Essential},
                {R.id.telecontroller, TelecontrollerActivity.class, null},
                {R.id.related, ProductListActivity.class, null},
        };
        for (Object[] c : cases) {
            // s_category is reset to -1 before every click, so a value written by an earlier
            // button cannot satisfy the check. getInt's default of 0 could not be told apart from
            // a real ordinal, while -1 can.
            Prefs.put("s_category", -1);
            activity.findViewById((Integer) c[0]).performClick();
            assertEquals(((Class<?>) c[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(c[2] == null ? -1 : ((CategoryType) c[2]).ordinal(), Prefs.getInt("s_category", 0));
        }
    }

    @Test
    public void storeListOfferingTheRemoteAppShowsTheRemoteControlEntry() throws Exception {
        MainActivity activity = screens.start(MainActivity.class);
        // The server serves stubs/appstore on port 9082, which refresh is expected to reach. Its
        // list offers the remote app, so the remote-control button appears while essentials stay
        // hidden.
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        try {
            AppStoreManager.getInstance().refresh();
            await(() -> activity.telecontrollerButton.getVisibility() == View.VISIBLE);
        } finally {
            server.stop();
            // Stored app rows also make the essentials entry visible, so they are removed even
            // when the wait fails.
            CommonDatabase.getInstance().clearTable(AppInfoBean.class);
        }
        assertEquals(View.GONE, activity.essentialButton.getVisibility());
    }

    @Test
    public void focusChainWrapsAtTheFifthVisibleEntryAndHidesTheRest() {
        MainActivity activity = screens.start(MainActivity.class);
        // Both optional buttons are forced visible, so the column holds six entries and the chain
        // has to drop one.
        activity.essentialButton.setVisibility(View.VISIBLE);
        activity.telecontrollerButton.setVisibility(View.VISIBLE);
        activity.updateFocusChain();
        // left column: uninstall, essential, telecontroller, lan, related, clear
        assertEquals(View.GONE, activity.findViewById(R.id.clear).getVisibility());
        // With clear hidden, related is the last entry. Down from related wraps to uninstall, and
        // up from uninstall wraps to related.
        assertEquals(R.id.uninstall, activity.findViewById(R.id.related).getNextFocusDownId());
        assertEquals(R.id.related, activity.findViewById(R.id.uninstall).getNextFocusUpId());
        assertEquals(R.id.lan, activity.telecontrollerButton.getNextFocusDownId());
    }

    @Test
    public void showsTheVersionAndAtMostFourVolumesWithTheirTotalSize() {
        StorageManager manager = (StorageManager) GlobalApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
        // Only the first volume is backed by a real directory, so its total space can be measured.
        // The other paths need not exist.
        File usb = new File(System.getProperty("java.io.tmpdir"), "usb");
        usb.mkdirs();
        for (int i = 1; i <= 4; i++) {
            shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("usb" + i, i == 1 ? usb : new File("/mnt/usb" + i), "USB",
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).build());
        }
        // init runs after the volumes are added so they are in place when the screen starts. It
        // runs again in finally after the list is reset.
        AppInitUtil.init();
        try {
            MainActivity activity = screens.start(MainActivity.class);
            assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
            await(() -> activity.volumeContainer.getChildCount() == 4);
            assertEquals(View.GONE, activity.allIcon.getVisibility());
            TextView size = (TextView) activity.volumeContainer.getChildAt(0).findViewById(R.id.item_volume_size);
            // The first row must show the first volume's total space, formatted by
            // FileUtils.formatSize.
            assertEquals(FileUtils.formatSize(usb.getTotalSpace()), size.getText().toString());
        } finally {
            shadowOf(manager).resetStorageVolumeList();
            AppInitUtil.init();
        }
    }
}
