package com.obdevo.tv.system;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.appstore.AppUpdateStatus;
import com.obdevo.tv.business.browse.DirectoryLoader;
import com.obdevo.tv.business.browse.FileCategoryLoader;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortOrder;
import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.system.receiver.MediaScannerReceiver;
import com.obdevo.tv.system.receiver.NetworkReceiver;
import com.obdevo.tv.system.receiver.VolumeReceiver;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

/** Scans, media-scanner adds and thumbnails of the primary external storage, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private File root;
    private BackgroundService service;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        AppInitUtil.init();
        service = Robolectric.setupService(BackgroundService.class);
    }

    private File file(String name) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private File picture(String name) throws IOException {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void start(int action, String key, String value) {
        service.onStartCommand(new Intent().putExtra("action", action).putExtra(key, value), 0, 1);
    }

    private void scan(int action) {
        start(action, "scan_volume_path", root.getPath());
        await(() -> !ScanManager.getInstance().isScanning());
    }

    private List<FileItem> load(CategoryType type) {
        return FileCategoryLoader.getInstance().loadFiles(type, SortOrder.name, null, null);
    }

    private List<String> names(CategoryType type) {
        List<String> names = new ArrayList<String>();
        for (FileItem item : load(type)) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanOfAllRootsListsEachCategoryAndSkipsHiddenAndAppFiles() throws Exception {
        file("Movies/a.mp4");
        file("Music/b.mp3");
        file(".hidden/c.mp3");
        file("Music/.d.mp3");
        file("xbfile_clean/down/e.mp4");
        file("notes.txt");
        picture("Pictures/f.jpg");
        Properties build = new Properties();
        build.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        Files.copy(Paths.get(build.getProperty("android_resource_apk")), file("Download/app.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        scan(1);
        assertEquals(Arrays.asList("a.mp4"), names(CategoryType.Video));
        assertEquals(Arrays.asList("b.mp3"), names(CategoryType.Audio));
        AppUpdateStatus apk = (AppUpdateStatus) load(CategoryType.Apk).get(0);
        assertEquals("com.obdevo.clean", apk.packageName);
        assertTrue(new File(apk.thumbPath).length() > 0);
        AtomicReference<Object> buckets = new AtomicReference<Object>();
        FileCategoryLoader.getInstance().loadAllAsync(CategoryType.Image, SortOrder.name, null, buckets::set);
        assertEquals("PICTURES", ((List<FileItem>) await(buckets::get)).get(0).fileName);
    }

    @Test
    public void rescanOfVolumeDropsRowsOfDeletedFiles() throws Exception {
        File song = file("Music/b.mp3");
        scan(3);
        assertEquals(Arrays.asList("b.mp3"), names(CategoryType.Audio));
        song.delete();
        scan(3);
        assertEquals(Arrays.asList(), names(CategoryType.Audio));
    }

    @Test
    public void stopEndsTheScanOfThatVolume() throws Exception {
        for (int i = 0; i < 500; i++) {
            file("Music/" + i + ".mp3");
        }
        start(3, "scan_volume_path", root.getPath());
        start(5, "scan_volume_path", root.getPath());
        await(() -> !ScanManager.getInstance().isScanning());
        assertTrue(load(CategoryType.Audio).size() < 500);
    }

    @Test
    public void mediaScanOfDirectoryAddsOnlyItsNewFiles() throws Exception {
        file("Music/a.mp3");
        scan(1);
        file("Music/b.mp3");
        start(4, "scan_path", new File(root, "Music").getPath());
        await(() -> load(CategoryType.Audio).size() == 2);
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), names(CategoryType.Audio));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thumbnailIsScaledDownAndListedWithItsFile() throws Exception {
        File picture = picture("Pictures/f.jpg");
        start(9, "scan_path", picture.getPath());
        String thumb = FileDao.buildThumbPath(picture.getPath(), root.getPath());
        await(() -> new File(thumb).length() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, bounds);
        assertEquals(200, bounds.outWidth);
        AtomicReference<Object> listing = new AtomicReference<Object>();
        DirectoryLoader.getInstance().loadDirectory(picture.getParent(), SortOrder.name, null, listing::set);
        assertEquals(thumb, ((List<FileItem>) await(listing::get)).get(0).thumbPath);
    }

    private Intent broadcast(BroadcastReceiver receiver, String action, String uri) {
        receiver.onReceive(GlobalApplication.appContext, new Intent(action, Uri.parse(uri)));
        return shadowOf((Application) GlobalApplication.appContext).getNextStartedService();
    }

    @Test
    public void receiversStartTheServiceWithTheirAction() {
        Intent scan = broadcast(new MediaScannerReceiver(), Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, "file:///mnt/usb/a.mp3");
        assertEquals(4, scan.getIntExtra("action", 0));
        assertEquals("/mnt/usb/a.mp3", scan.getStringExtra("scan_path"));
        Intent mount = broadcast(new VolumeReceiver(), Intent.ACTION_MEDIA_MOUNTED, "file:///mnt/usb");
        assertEquals(3, mount.getIntExtra("action", 0));
        assertEquals("/mnt/usb", mount.getStringExtra("scan_volume_path"));
        assertEquals(5, broadcast(new VolumeReceiver(), Intent.ACTION_MEDIA_EJECT, "file:///mnt/usb").getIntExtra("action", 0));
        assertEquals(22, broadcast(new NetworkReceiver(), ConnectivityManager.CONNECTIVITY_ACTION, "").getIntExtra("action", 0));
    }
}
