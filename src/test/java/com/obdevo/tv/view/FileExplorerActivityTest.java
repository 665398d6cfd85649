/*
 * Drives FileExplorerActivity under Robolectric. Each test first stores the category, mode and
 * path preferences and starts the screen through the shared Screens rule. It then polls getItems
 * with await until the background listing settles. Files are built in a TemporaryFolder, in
 * external storage, on a stubbed USB volume or on the SMB test share, and grid rows are clicked by
 * position. Fake handlers are registered on the shadow package manager before a click, so the
 * intents, dialogs, toasts and back navigation that follow can be checked. Tests that write rows
 * into a storage database clear its tables when they finish.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.business.lan.LanDeviceManagerTest;
import com.obdevo.tv.business.smb.SmbProvider;
import com.obdevo.tv.database.CategoryDatabase;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shorthand for Normal mode, which every plain browsing test uses.
     */
    private FileExplorerActivity open(CategoryType category, String path) {
        return open(category, path, ExplorerMode.Normal);
    }

    /**
     * The three values are written before screens.start because the screen is launched without
     * extras, so these preferences are the only way a test chooses what is listed. Category and
     * mode are stored as ordinals, so reordering either enum changes what a stored value means.
     */
    private FileExplorerActivity open(CategoryType category, String path, ExplorerMode mode) {
        AppInitUtil.init();
        Prefs.put("s_category", category.ordinal());
        Prefs.put("s_f_m", mode.ordinal());
        Prefs.put("s_exp_cur_file_path", path);
        return screens.start(FileExplorerActivity.class);
    }

    /**
     * Joins the file names with single spaces and trims the trailing one, giving strings such as
     * "b_dir a.txt" that check both content and order in one comparison. An empty list gives an
     * empty string.
     */
    private static String names(List<FileItem> items) {
        StringBuilder sb = new StringBuilder();
        for (FileItem item : items) {
            sb.append(item.fileName).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Clicks by adapter position and passes the position as the id as well. Passing null for the
     * view works only while the explorer's item listener ignores its view argument.
     */
    private static void click(FileExplorerActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.explorer_list);
        grid.performItemClick(null, position, position);
    }

    /**
     * Three entries are written to the root but only two are expected: the dot file is left out of
     * the listing. The directory comes ahead of a.txt even though "b" sorts after "a".
     */
    @Test
    public void browsesDirectoriesFirstAndBackUpToTheRoot() throws Exception {
        File root = temp.newFolder("box");
        new File(root, "b_dir").mkdir();
        Files.write(new File(root, "b_dir/x.png").toPath(), new byte[]{1});
        Files.write(new File(root, "a.txt").toPath(), new byte[]{1});
        Files.write(new File(root, ".hidden").toPath(), new byte[]{1});
        FileExplorerActivity activity = open(CategoryType.File, root.getPath());
        // The listing loads asynchronously, so the test waits for both visible entries before
        // checking their order.
        await(() -> activity.getItems().size() == 2);
        assertEquals("b_dir a.txt", names(activity.getItems()));
        GridView grid = (GridView) activity.findViewById(R.id.explorer_list);
        assertTrue(grid.isFocused());
        View selected = await(grid::getSelectedView);
        // Once the list has loaded, the grid holds focus and the selected tile's state drawable
        // shows the focused colour in its current layer.
        assertEquals(activity.getColor(R.color.tile_focused),
                ((GradientDrawable) selected.getBackground().getCurrent()).getColor().getDefaultColor());
        // Row 1 is a.txt, and its one-byte size is shown as "1 B".
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("1 B", ((TextView) row.findViewById(R.id.explorer_size)).getText().toString());

        // Position 0 is b_dir, so the click descends into it, and its only child is x.png.
        click(activity, 0);
        await(() -> names(activity.getItems()).equals("x.png"));
        // The first back returns to the root listing. The second back, at the start path, finishes
        // the activity rather than climbing above the path it was opened with.
        activity.onBackPressed();
        await(() -> activity.getItems().size() == 2);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesOfALoggedInComputerAreBrowsed() throws Exception {
        LanDeviceManagerTest.saveLogin();
        new File("/tmp/smbtest/media/explorer").mkdirs();
        Files.write(new File("/tmp/smbtest/media/explorer/song.mp3").toPath(), new byte[]{1});
        FileExplorerActivity activity = open(CategoryType.File, "smb://127.0.0.1/");
        // The host root lists only shares, and here exactly one.
        await(() -> names(activity.getItems()).equals("media"));

        click(activity, 0);
        await(() -> names(activity.getItems()).contains("explorer"));
        // The share may hold other entries, so the row is found by its name rather than by a fixed
        // position.
        click(activity, activity.getItems().indexOf(find(activity.getItems(), "explorer")));
        await(() -> names(activity.getItems()).equals("song.mp3"));
        click(activity, 0);
        AlertDialog types = await(ShadowAlertDialog::getLatestAlertDialog);
        register("com.test.Stream", "audio/*", "http");
        shadowOf(types).clickOnItem(1);
        Intent play = await(shadowOf(activity)::getNextStartedActivity);
        assertEquals(SmbProvider.toStreamUrl("smb://127.0.0.1/media/explorer/song.mp3"), play.getDataString());
        activity.onBackPressed();
        await(() -> names(activity.getItems()).contains("explorer"));
    }

    /**
     * Linear search by exact name. It returns null when nothing matches, which makes indexOf give
     * -1.
     */
    private static FileItem find(List<FileItem> items, String name) {
        for (FileItem item : items) {
            if (item.fileName.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Without INSTALL_PACKAGES, an .apk opens the installer VIEW intent in a new task. After the
     * permission is granted, the second click attempts a silent install. That attempt fails here,
     * shows the error toast and falls back to the same intent.
     */
    @Test
    public void packageFileOpensTheInstaller() throws Exception {
        File root = temp.newFolder("apps");
        Files.write(new File(root, "game.apk").toPath(), new byte[]{1});
        FileExplorerActivity activity = open(CategoryType.File, root.getPath());
        await(() -> activity.getItems().size() == 1);
        click(activity, 0);
        // The intent is read from the application shadow because the installer is started through
        // the application context, which is why FLAG_ACTIVITY_NEW_TASK must be set.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(root, "game.apk").getPath(), install.getData().getPath());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        click(activity, 0);
        // Comparing toUri(0) strings checks action, type, data and flags at once, proving the
        // fallback intent matches the first one.
        assertEquals(install.toUri(0), await(shadowOf(activity.getApplication())::getNextStartedActivity).toUri(0));
        assertEquals(activity.getString(R.string.tip_install_silent_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a fake activity with one VIEW filter for a MIME type and a scheme, so intent resolution
     * finds exactly that handler. addActivityIfNotPresent keeps repeated calls for the same
     * component from adding it twice.
     */
    private static void register(String cls, String type, String scheme) throws Exception {
        ComponentName app = new ComponentName("com.test", cls);
        ShadowPackageManager packages = shadowOf(GlobalApplication.appContext.getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(type);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }

    /**
     * Video and image each have one handler and open it directly. The text file shows a chooser
     * before it opens. d.qz has no known type, raises two dialogs in a row and ends as a
     * text/plain view of the file.
     */
    @Test
    public void theOnlyMatchingAppOpensAndUnknownTypesAsk() throws Exception {
        File root = temp.newFolder("mixed");
        for (String name : new String[]{"a.mp4", "b.png", "c.txt", "d.qz"}) {
            Files.write(new File(root, name).toPath(), new byte[]{1});
        }
        register("com.test.Video", "video/*", "file");
        register("com.test.Image", "image/*", "file");
        register("com.test.Text", "text/plain", "file");
        FileExplorerActivity activity = open(CategoryType.File, root.getPath());
        await(() -> activity.getItems().size() == 4);

        // Items are in name order, so positions 0 to 3 are a.mp4, b.png, c.txt and d.qz.
        click(activity, 0);
        Intent video = await(shadowOf(activity)::getNextStartedActivity);
        assertEquals("com.test.Video", video.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "a.mp4")), video.getData());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, video.getFlags());
        // getIntExtra defaults to 1 here, so an extra that is missing fails the check instead of
        // reading as 0.
        assertEquals(0, video.getIntExtra("oneshot", 1));
        click(activity, 1);
        Intent image = await(shadowOf(activity)::getNextStartedActivity);
        assertEquals("image/*", image.getType());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, image.getFlags());
        assertEquals(0, image.getIntExtra("configchange", 1));

        // Unlike video and image, the text file goes through a dialog and is started with NEW_TASK
        // rather than CLEAR_TOP.
        click(activity, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent text = await(shadowOf(activity)::getNextStartedActivity);
        assertEquals("text/plain", text.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, text.getFlags());

        // The first item is taken in each of the two successive dialogs.
        click(activity, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent unknown = await(shadowOf(activity)::getNextStartedActivity);
        assertEquals("text/plain", unknown.getType());
        assertEquals(Uri.fromFile(new File(root, "d.qz")), unknown.getData());
    }

    /**
     * Open mode lists a category from database rows rather than from the folder on disk. Only rows
     * whose path lies under the opened root appear, so n.mp4 in external storage is left out.
     */
    @Test
    public void openedCategoryListsOnlyItsRootAndNothingShowsTheEmptyView() throws Exception {
        File root = temp.newFolder("disk");
        AppInitUtil.init();
        String storage = Environment.getExternalStorageDirectory().getPath();
        for (File file : new File[]{new File(root, "m.mp4"), new File(storage, "n.mp4")}) {
            VideoFileBean bean = new VideoFileBean();
            bean.setFileName(file.getName());
            bean.setFilePath(file.getPath());
            // Each bean is written to the database of its own parent directory, so m.mp4 and n.mp4
            // go to two separate stores.
            CategoryDatabase.getInstance(file.getParent()).getVideoDao().create(bean);
        }
        // Only game.apk exists on disk. gone.apk is recorded but missing, and the expected list
        // shows that it is dropped.
        Files.write(new File(root, "game.apk").toPath(), new byte[]{1});
        for (String name : new String[]{"game.apk", "gone.apk"}) {
            ApkFileBean apk = new ApkFileBean();
            apk.setFileName(name);
            apk.setFilePath(root + "/" + name);
            apk.setFileSize(1);
            apk.setAppName("Game");
            // Using this app's own package name makes the record match an installed package, which
            // produces the "Installed" label.
            apk.setPackageName(GlobalApplication.appContext.getPackageName());
            apk.setVersionCode(1);
            CategoryDatabase.getInstance(root.getPath()).getApkDao().create(apk);
        }
        FileExplorerActivity activity = open(CategoryType.Video, root.getPath(), ExplorerMode.Open);
        await(() -> names(activity.getItems()).equals("m.mp4"));
        FileExplorerActivity apps = open(CategoryType.Apk, root.getPath(), ExplorerMode.Open);
        await(() -> names(apps.getItems()).equals("game.apk"));
        GridView grid = (GridView) apps.findViewById(R.id.explorer_list);
        View row = grid.getAdapter().getView(0, null, grid);
        // APK rows show the stored app name in place of the file name.
        assertEquals("Game", ((TextView) row.findViewById(R.id.explorer_name)).getText().toString());
        assertEquals("Installed · 1 B", ((TextView) row.findViewById(R.id.explorer_size)).getText().toString());
        FileExplorerActivity music = open(CategoryType.Music, root.getPath(), ExplorerMode.Open);
        // No music rows exist, so the empty view has to become visible.
        await(() -> music.findViewById(R.id.explorer_empty).getVisibility() == View.VISIBLE);
        // External storage is not a TemporaryFolder, so its rows are cleared here.
        CategoryDatabase.getInstance(storage).clearAllTables();
    }

    @Test
    public void picturesAreGroupedByFolderWithTheirThumbnails() throws Exception {
        String storage = Environment.getExternalStorageDirectory().getPath();
        AppInitUtil.init();
        for (String path : new String[]{"/Camera/a.jpg", "/Camera/b.jpg", "/Shots/c.png"}) {
            File file = new File(storage + path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        ScanManager.getInstance().scan(storage);
        // The scan runs in the background, so the screen opens only after it reports that it is
        // idle.
        await(() -> !ScanManager.getInstance().isScanning());
        // A null path starts the picture category at its folder list.
        FileExplorerActivity activity = open(CategoryType.Picture, null);
        await(() -> activity.getItems().size() == 2);
        assertEquals("CAMERA SHOTS", names(activity.getItems()));

        click(activity, 0);
        await(() -> names(activity.getItems()).equals("a.jpg b.jpg"));
        // The thumbnail path is derived from the image path and the storage root through
        // buildThumbPath.
        assertEquals(FileDao.buildThumbPath(storage + "/Camera/a.jpg", storage), activity.getItems().get(0).thumbPath);
        activity.onBackPressed();
        await(() -> activity.getItems().size() == 2);
        CategoryDatabase.getInstance(storage).clearAllTables();
    }

    @Test
    public void filesOnAUsbDiskHaveTheirOwnThumbnails() throws Exception {
        File usb = temp.newFolder("usb");
        StorageManager manager = (StorageManager) GlobalApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        for (String name : new String[]{"one.png", "two.png"}) {
            File image = new File(usb, name);
            Files.write(image.toPath(), new byte[]{1});
            File thumb = new File(FileDao.buildThumbPath(image.getPath(), usb.getPath()));
            thumb.getParentFile().mkdirs();
            Files.write(thumb.toPath(), new byte[]{1});
        }
        FileExplorerActivity activity = open(CategoryType.File, usb.getPath());
        await(() -> activity.getItems().size() == 2);
        String first = activity.getItems().get(0).thumbPath;
        String second = activity.getItems().get(1).thumbPath;
        assertTrue(new File(first).exists());
        assertNotEquals(first, second);
    }
}
