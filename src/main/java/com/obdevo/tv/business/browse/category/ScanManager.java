/*
 * Keeps each scan root's CategoryDatabase in step with the files on that volume. scan clears the
 * database and walks the whole tree as a tagged job. add walks one file or folder on the calling
 * thread and keeps existing rows. stop cancels a root's job and then releases its database.
 * addTree recurses into directories and passes each file to addFile, which picks the table by
 * FileTypes range, fills the bean and saves apk icons as thumbnails; makeThumbnail writes the
 * other thumbnails on demand.
 */
package com.obdevo.tv.business.browse.category;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.MediaFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.bean.FilePathHolder;
import com.obdevo.tv.business.browse.dao.CategoryDao;
import com.obdevo.tv.database.CategoryDatabase;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Fills each scan root's category database with its apk, audio, image and video files. A full
 * scan of a root is one job on this queue, tagged by the root, so a root has at most one scan.
 */
public class ScanManager extends TaskQueue {
    /** Image thumbnails are decoded down to at least this many pixels on their longer side. */
    private static final int THUMB_SIZE = 200;

    private static final ScanManager instance = new ScanManager();

    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * True while a scan of any root is queued or running.
     */
    public boolean isScanning() {
        return hasTasks();
    }

    /**
     * Empties the root's database and walks the root again on a background thread. A scan of the
     * same root that is still running is cancelled first.
     */
    public void scan(final String root) {
        // The tag is root.hashCode(), the same value stop passes to cancelByTag, and no callback
        // is given.
        executeByTag(new Job() {
            @Override
            public Object call() {
                CategoryDatabase database = CategoryDatabase.getInstance(root);
                // Clearing first lets addTree run with onlyNew false. No row can exist yet, so the
                // per-file count query is skipped and one pass over the tree does not collide on
                // the unique file_path.
                database.clearAllTables();
                addTree(new File(root), database, root, false);
                return null;
            }
        }, null, root.hashCode(), true);
    }

    /**
     * Cancels the scan of root and closes its database, so that nothing stays open on a volume
     * that goes away.
     */
    public void stop(String root) {
        cancelByTag(root.hashCode());
        CategoryDatabase.release(root);
    }

    /**
     * Adds the file at path, or the files under that directory, to the database of its scan root.
     * Files already listed there are left as they are. Runs on the caller's thread.
     */
    public void add(String path) {
        // The database is chosen by the scan root that contains path, so a single file lands in
        // the same database a full scan of its volume would use.
        String root = AppInitUtil.getScanPath(path).root.getPath();
        CategoryDatabase database = CategoryDatabase.getInstance(root);
        File file = new File(path);
        if (file.isDirectory()) {
            // onlyNew is true here, so a file that already has a row is skipped instead of
            // tripping the unique file_path column.
            addTree(file, database, root, true);
        } else {
            addFile(file, database, root, true);
        }
    }

    /**
     * Writes the thumbnail of the file at path where FileDao.buildThumbPath names it: an image
     * scaled down, a frame of a video or an apk's icon. Nothing is written when no picture is had.
     */
    public void makeThumbnail(String path) throws IOException {
        String thumbPath = FileDao.buildThumbPath(path, AppInitUtil.getScanPath(path).root.getPath());
        int type = FileTypes.getCategory(path).type;
        Bitmap bitmap = null;
        if (FileTypes.isImage(type)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // If the bounds cannot be read, both sizes are -1. The loop is then skipped and the
            // second decode gives null, so nothing is written.
            int size = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Doubles the sample size while the halved size still reaches THUMB_SIZE. Example:
            // 1920x1080 gives size 1920; 1920/2=960, 1920/4=480 and 1920/8=240 are all at least
            // 200, but 1920/16=120 is not. inSampleSize ends at 8, and the decode is 240x135.
            while (size / (options.inSampleSize * 2) >= THUMB_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else if (FileTypes.isVideo(type)) {
            // MINI_KIND asks for a thumbnail taken from a frame. The call gives null when no frame
            // can be read, and then nothing is saved.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else if (FileTypes.isApk(type)) {
            PackageInfo info = readApk(path);
            if (info != null) {
                bitmap = iconOf(info);
            }
        }
        if (bitmap != null) {
            saveThumbnail(bitmap, thumbPath);
        }
    }

    /**
     * Adds the files under dir, leaving out hidden files and directories and the app's own
     * directory (the hidden one is hidden too). Stops when the thread is interrupted.
     */
    private void addTree(File dir, CategoryDatabase database, String root, boolean onlyNew) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File.equals compares paths, so this matches the app's directory only where it sits
        // directly under root.
        File appDir = new File(root, StorageConfig.rootDir);
        for (File file : files) {
            // This is checked before every entry, in each nested call too, so a cancelled scan
            // stops after at most the file it is working on.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (!FileUtils.isNotHidden(file.getPath()) || file.equals(appDir)) {
                continue;
            }
            if (file.isDirectory()) {
                addTree(file, database, root, onlyNew);
            } else {
                addFile(file, database, root, onlyNew);
            }
        }
    }

    /**
     * Creates the file's row in the table of its category. Files of no category are left out, and
     * with onlyNew so are files that already have a row. Errors are logged.
     */
    @SuppressWarnings("unchecked")
    private void addFile(File file, CategoryDatabase database, String root, boolean onlyNew) {
        String path = file.getPath();
        CategoryInfo info = FileTypes.getCategory(path);
        if (info == null) {
            return;
        }
        try {
            CategoryDao dao;
            // The range checks run in the same order as below: apk, then audio, then image.
            // Everything else, type 40 and up, goes to the video table.
            if (FileTypes.isApk(info.type)) {
                dao = database.getApkDao();
            } else if (FileTypes.isAudio(info.type)) {
                dao = database.getAudioDao();
            } else if (FileTypes.isImage(info.type)) {
                dao = database.getImageDao();
            } else {
                dao = database.getVideoDao();
            }
            // Counts the rows with exactly this path. Skipping here avoids a create that would
            // break the unique file_path column.
            if (onlyNew && dao.countOf("file_path", path) > 0) {
                return;
            }
            FilePathHolder bean;
            Bitmap icon = null;
            if (FileTypes.isApk(info.type)) {
                ApkFileBean apk = new ApkFileBean();
                apk.setDateAdd(System.currentTimeMillis());
                apk.setThumbPath(FileDao.buildThumbPath(path, root));
                // An unreadable archive still gets a row, only without app name, package, version
                // and icon.
                PackageInfo packageInfo = readApk(path);
                if (packageInfo != null) {
                    PackageManager manager = GlobalApplication.appContext.getPackageManager();
                    apk.setAppName(String.valueOf(packageInfo.applicationInfo.loadLabel(manager)));
                    apk.setPackageName(packageInfo.packageName);
                    apk.setVersionCode(packageInfo.versionCode);
                    icon = iconOf(packageInfo);
                }
                bean = apk;
            } else {
                MediaFileBean media;
                if (FileTypes.isAudio(info.type)) {
                    media = new AudioFileBean();
                } else {
                    // Image and video rows take the parent folder's name as their bucket; audio
                    // rows keep it null.
                    media = FileTypes.isImage(info.type) ? new ImageFileBean() : new VideoFileBean();
                    media.setBucketName(FileDao.parentFolderName(file));
                }
                // Only image rows get a thumbnail path here; addFile makes no video thumbnail.
                if (FileTypes.isImage(info.type)) {
                    media.setThumbPath(FileDao.buildThumbPath(path, root));
                }
                media.setDateAdd(System.currentTimeMillis());
                bean = media;
            }
            bean.setFileName(file.getName());
            bean.setFileSize(file.length());
            bean.setDateModify(file.lastModified());
            bean.setFilePath(path);
            // The row is created before the icon is written, so a failed insert leaves no
            // thumbnail file behind.
            dao.create(bean);
            if (icon != null) {
                saveThumbnail(icon, ((ApkFileBean) bean).getThumbPath());
            }
        } catch (SQLException e) {
            // SQL and file errors are logged and the file is skipped; any other exception reaches
            // the caller.
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The archive's package info, with its label and icon read from the archive itself. Null when
     * the file is no readable apk.
     */
    private static PackageInfo readApk(String path) {
        PackageInfo info = GlobalApplication.appContext.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info != null) {
            // getPackageArchiveInfo leaves these paths unset. Pointing both at the archive lets
            // loadLabel and loadIcon read the archive's own resources.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return info;
    }

    private static Bitmap iconOf(PackageInfo info) {
        Drawable drawable = info.applicationInfo.loadIcon(GlobalApplication.appContext.getPackageManager());
        // The bitmap takes the drawable's intrinsic size, and setBounds makes the drawable fill it
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG when the thumbnail's name says so, else JPEG. Its directory is created if needed.
     */
    private static void saveThumbnail(Bitmap bitmap, String thumbPath) throws IOException {
        File file = new File(thumbPath);
        // The result of mkdirs is not checked. If the directory cannot be made, the
        // FileOutputStream constructor throws FileNotFoundException, which is an IOException.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 affects JPEG only; PNG is lossless and ignores it.
            bitmap.compress(thumbPath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    90, out);
        } finally {
            out.close();
        }
    }
}
