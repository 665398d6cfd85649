/*
 * Runs the background service's scans, single-path media scans, stops and thumbnail jobs, then
 * reads the results through the category and directory loaders. Each test builds files under
 * Robolectric's external storage directory and sometimes adds removable disks as shadow storage
 * volumes. It drives BackgroundService by calling onStartCommand with an integer "action" extra
 * and a path extra. Scans run in the background, so results are awaited. The after-step resets the
 * storage shadows and re-runs AppInitUtil.init so that no test's disks leak into the volume list
 * of the next test.
 */
package com.obdevo.tv.system;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.appstore.AppUpdateStatus;
import com.obdevo.tv.business.appstore.UpdateState;
import com.obdevo.tv.business.browse.DirectoryLoader;
import com.obdevo.tv.business.browse.FileCategoryLoader;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortOrder;
import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.system.receiver.MediaScannerReceiver;
import com.obdevo.tv.system.receiver.NetworkReceiver;
import com.obdevo.tv.system.receiver.StartReceiver;
import com.obdevo.tv.system.receiver.VolumeReceiver;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.VolumeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

/** Scans, media-scanner adds and thumbnails of the storage and disks, started as the app starts them, read back through the loaders. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;
    private BackgroundService service;

    @Before
    public void setUp() {
        // The external storage directory is the internal storage root that every helper below
        // writes into.
        root = Environment.getExternalStorageDirectory();
        // init must run before the service is set up, so that the app's storage setup is in place
        // when onCreate runs.
        AppInitUtil.init();
        service = Robolectric.setupService(BackgroundService.class);
    }

    /** Screens read the volumes without reading them again: leave no disk of these tests there. */
    @After
    public void forgetDisks() {
        // Both shadows are reset first, so that the following init reads only the default storage
        // again.
        ShadowStorageManager.reset();
        ShadowEnvironment.reset();
        AppInitUtil.init();
    }

    /**
     * Creates an empty file under the root, making parent folders as needed. An existing file is
     * left as it is.
     */
    private File file(String name) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Writes a real 800 by 600 JPEG, so that the decoding and thumbnail code has image data to
     * read.
     */
    private File picture(String name) throws IOException {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Calls onStartCommand directly on the set-up service instead of going through the start
     * queue. The intent carries the action code and one path extra.
     */
    private void start(int action, String key, String value) {
        service.onStartCommand(new Intent().putExtra("action", action).putExtra(key, value), 0, 1);
    }

    /**
     * Starts a scan of the whole root and returns only once ScanManager reports that no scan is
     * running.
     */
    private void scan(int action) {
        start(action, "scan_volume_path", root.getPath());
        await(() -> !ScanManager.getInstance().isScanning());
    }

    private List<FileItem> load(CategoryType type) {
        // Loads one category synchronously in name order, with both optional arguments left null.
        return FileCategoryLoader.getInstance().loadFiles(type, SortOrder.name, null, null);
    }

    private List<String> names(CategoryType type) {
        return names(load(type));
    }

    /**
     * The async loaders hand back an Object, so this overload casts it to a list of FileItem and
     * collects the file names.
     */
    @SuppressWarnings("unchecked")
    private static List<String> names(Object items) {
        List<String> names = new ArrayList<String>();
        for (FileItem item : (List<FileItem>) items) {
            names.add(item.fileName);
        }
        return names;
    }

    /**
     * Makes a temporary folder holding one mp3 named after the disk. It registers the folder as a
     * removable, non-primary volume in the given mount state. The tests that add disks call
     * AppInitUtil.init afterwards, before they scan or load.
     */
    private File disk(String name, String state) throws IOException {
        File dir = temp.newFolder(name);
        new File(dir, name + ".mp3").createNewFile();
        StorageManager manager = (StorageManager) GlobalApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder(name, dir, name, Process.myUserHandle(), state)
                .setIsPrimary(false).setIsRemovable(true).build());
        return dir;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanOfAllRootsListsEachCategoryAndSkipsHiddenAndAppFiles() throws Exception {
        file("Movies/a.mp4");
        file("Music/b.mp3");
        // The hidden folder, the dot file, the file under xbfile_clean/down and the text file are
        // expected to appear in no category listed below.
        file(".hidden/c.mp3");
        file("Music/.d.mp3");
        file("xbfile_clean/down/e.mp4");
        file("notes.txt");
        picture("Pictures/f.jpg");
        Properties build = new Properties();
        // Robolectric's test config names the app's built resource APK. Copying it gives the scan
        // a real package to parse into a name and an icon.
        build.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        Files.copy(Paths.get(build.getProperty("android_resource_apk")), file("Download/app.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Action 1 scans all roots at once.
        scan(1);
        assertEquals(Arrays.asList("a.mp4"), names(CategoryType.Video));
        assertEquals(Arrays.asList("b.mp3"), names(CategoryType.Audio));
        // APK entries come back as AppUpdateStatus, carrying the parsed package name and an
        // Install state.
        AppUpdateStatus apk = (AppUpdateStatus) load(CategoryType.Apk).get(0);
        assertEquals("com.obdevo.clean", apk.packageName);
        assertEquals(UpdateState.Install, apk.state);
        // The scan also writes an icon thumbnail for the APK, which must be non-empty.
        assertTrue(new File(apk.thumbPath).length() > 0);
        AtomicReference<Object> buckets = new AtomicReference<Object>();
        // Images are grouped into buckets named after their folder in upper case, so
        // Pictures/f.jpg gives the bucket "PICTURES".
        FileCategoryLoader.getInstance().loadAllAsync(CategoryType.Image, SortOrder.name, null, buckets::set);
        assertEquals("PICTURES", ((List<FileItem>) await(buckets::get)).get(0).fileName);
    }

    @Test
    public void smallImagesAreLeftOutWhileTheSettingIsOn() throws Exception {
        // 200000 zero bytes make a file large enough to pass the small-image filter. small.jpg and
        // tiny.png stay empty.
        Files.write(file("Pictures/big.jpg").toPath(), new byte[200000]);
        file("Pictures/small.jpg");
        file("Icons/tiny.png");
        // The setting must be on before the scan, because filtering happens at scan time.
        // Icons/tiny.png then gives no "ICONS" bucket at all.
        ActivityUtils.setSmallImage(true);
        scan(1);
        AtomicReference<Object> buckets = new AtomicReference<Object>();
        FileCategoryLoader.getInstance().loadAllAsync(CategoryType.Image, SortOrder.name, null, buckets::set);
        assertEquals(Arrays.asList("PICTURES"), names(await(buckets::get)));
        AtomicReference<Object> pictures = new AtomicReference<Object>();
        // Lists the files inside the named buckets; only big.jpg is left in PICTURES.
        FileCategoryLoader.getInstance().loadNamesAsync(CategoryType.Image, new String[]{"PICTURES"}, SortOrder.name,
                null, pictures::set);
        assertEquals(Arrays.asList("big.jpg"), names(await(pictures::get)));
    }

    @Test
    public void readOnlyRootsAreListedOnlyWhenPinnedAndThenNotWritable() throws Exception {
        // Two removable disks: one writable, one mounted read-only.
        disk("usb", Environment.MEDIA_MOUNTED);
        disk("locked", Environment.MEDIA_MOUNTED_READ_ONLY);
        file("Music/b.mp3");
        // The internal storage itself is also made read-only, and init re-reads the storage state
        // before the scan.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        AppInitUtil.init();
        scan(1);
        List<FileItem> songs = load(CategoryType.Audio);
        // The read-only internal storage is still scanned, but the read-only removable disk adds
        // nothing, so locked.mp3 is missing.
        assertEquals(Arrays.asList("b.mp3", "usb.mp3"), names(songs));
        // Items from the read-only internal storage are marked not writable. The song on the
        // writable disk is marked writable.
        assertFalse(songs.get(0).writable);
        assertTrue(songs.get(1).writable);
    }

    @Test
    public void listingShowsHiddenFilesWhileTheSettingIsOn() throws Exception {
        file(".h.txt");
        // With the setting on, a dot file shows up in a plain directory listing of the root.
        ActivityUtils.setShowHiddenFile(true);
        AtomicReference<Object> listing = new AtomicReference<Object>();
        DirectoryLoader.getInstance().loadDirectory(root.getPath(), SortOrder.name, null, listing::set);
        assertEquals(Arrays.asList(".h.txt"), names(await(listing::get)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void volumesListUsbDisksBeforeTheInternalStorageWithItsUsedShare() throws Exception {
        // A read-only disk is added, then init runs so the volume list includes it.
        File usb = disk("usb", Environment.MEDIA_MOUNTED_READ_ONLY);
        AppInitUtil.init();
        // The used size is measured before loading, and again afterwards at usedNow. Either
        // formatted value is accepted.
        String used = FileUtils.formatSize(root.getTotalSpace() - root.getFreeSpace());
        AtomicReference<Object> listing = new AtomicReference<Object>();
        DirectoryLoader.getInstance().loadVolumes(listing::set);
        List<VolumeInfo> volumes = (List<VolumeInfo>) await(listing::get);
        assertEquals(usb.getPath(), volumes.get(0).path);
        // A read-only USB disk is listed first and gets the read-only USB icon.
        assertEquals(R.drawable.onlyread_usb, volumes.get(0).iconRes);
        long usedNow = root.getTotalSpace() - root.getFreeSpace();
        // other programs may write meanwhile
        assertTrue(Arrays.asList(used, FileUtils.formatSize(usedNow)).contains(volumes.get(1).usedSize));
        // The internal storage's progress is its used share in percent, within one point. For
        // example, 30 GB used of 120 GB gives 25.0.
        assertEquals(100.0 * usedNow / root.getTotalSpace(), volumes.get(1).progress, 1);
    }

    @Test
    public void rescanOfVolumeDropsRowsOfDeletedFiles() throws Exception {
        File song = file("Music/b.mp3");
        // Action 3 scans one volume, given by "scan_volume_path".
        scan(3);
        assertEquals(Arrays.asList("b.mp3"), names(CategoryType.Audio));
        song.delete();
        // Rescanning the same volume after the file is deleted removes its row instead of keeping
        // the stale entry.
        scan(3);
        assertEquals(Arrays.asList(), names(CategoryType.Audio));
    }

    @Test
    public void stopEndsTheScanOfThatVolume() throws Exception {
        // 500 files keep the scan busy long enough for the stop to arrive while it is still
        // running.
        for (int i = 0; i < 500; i++) {
            file("Music/" + i + ".mp3");
        }
        start(3, "scan_volume_path", root.getPath());
        // Action 5 with the same volume path ends that volume's scan, so fewer than 500 rows are
        // stored.
        start(5, "scan_volume_path", root.getPath());
        await(() -> !ScanManager.getInstance().isScanning());
        assertTrue(load(CategoryType.Audio).size() < 500);
    }

    @Test
    public void mediaScanOfDirectoryAddsOnlyItsNewFiles() throws Exception {
        file("Music/a.mp3");
        scan(1);
        file("Music/b.mp3");
        // Action 4 takes a single path in "scan_path". Here it is a directory, and the scan adds
        // only b.mp3, which is new since the full scan.
        start(4, "scan_path", new File(root, "Music").getPath());
        // The media scan runs in the background, so the test waits for the second row to appear.
        await(() -> load(CategoryType.Audio).size() == 2);
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), names(CategoryType.Audio));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailIsScaledDownFromThePicture() throws Exception {
        File picture = picture("Pictures/f.jpg");
        // Action 9 makes a thumbnail for one picture, written at the path FileDao.buildThumbPath
        // gives for that file and root.
        start(9, "scan_path", picture.getPath());
        String thumb = FileDao.buildThumbPath(picture.getPath(), root.getPath());
        await(() -> new File(thumb).length() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the size of the thumbnail.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, bounds);
        // The 800-pixel-wide picture comes out 200 pixels wide, a quarter of its width.
        assertEquals(200, bounds.outWidth);
    }

    /**
     * Calls the receiver directly and returns the service start it recorded, which is null if it
     * started none.
     */
    private Intent broadcast(BroadcastReceiver receiver, String action, String uri) {
        receiver.onReceive(GlobalApplication.appContext, new Intent(action, Uri.parse(uri)));
        return shadowOf((Application) GlobalApplication.appContext).getNextStartedService();
    }

    @Test
    public void receiversStartTheServiceWithTheirAction() {
        // A scan-file broadcast becomes action 4, with the URI's path as "scan_path".
        Intent scan = broadcast(new MediaScannerReceiver(), Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, "file:///mnt/usb/a.mp3");
        assertEquals(4, scan.getIntExtra("action", 0));
        assertEquals("/mnt/usb/a.mp3", scan.getStringExtra("scan_path"));
        // A mount broadcast becomes action 3, with the volume's path as "scan_volume_path". An
        // eject broadcast becomes action 5.
        Intent mount = broadcast(new VolumeReceiver(), Intent.ACTION_MEDIA_MOUNTED, "file:///mnt/usb");
        assertEquals(3, mount.getIntExtra("action", 0));
        assertEquals("/mnt/usb", mount.getStringExtra("scan_volume_path"));
        assertEquals(5, broadcast(new VolumeReceiver(), Intent.ACTION_MEDIA_EJECT, "file:///mnt/usb").getIntExtra("action", 0));
        // The wake-up broadcast only has to start BackgroundService; its action extra is not
        // checked.
        assertEquals(BackgroundService.class.getName(), broadcast(new StartReceiver(),
                "com.google.android.x.SERVICE_WAKEUP", "").getComponent().getClassName());
        // A connectivity change becomes action 22.
        assertEquals(22, broadcast(new NetworkReceiver(), ConnectivityManager.CONNECTIVITY_ACTION, "").getIntExtra("action", 0));
    }
}
