/*
 * Loads file lists for the category browser from per-storage category databases and reports item
 * counts to analytics. The async entry points wrap a request in a Job and hand it to the inherited
 * TaskQueue, and the job calls back into loadFiles or loadFilesByNames on this instance. Both
 * loaders walk the scan paths from AppInitUtil, skip unpinned read-only paths and paths whose
 * database is missing, and turn each record into a FileItem carrying the path's writable and
 * pinned flags. They then apply the optional filter and sort with FileSorter. Image and APK items
 * may start a background thumbnail scan, and the static report list is shared by every instance.
 */
package com.obdevo.tv.business.browse;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.ScanPath;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.appstore.AppUpdateStatus;
import com.obdevo.tv.business.browse.bean.FileFilter;
import com.obdevo.tv.business.browse.bean.FileInfo;
import com.obdevo.tv.business.browse.bean.FilePathHolder;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.database.CategoryDatabase;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.system.service.BackgroundService;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileCategoryLoader extends TaskQueue {

    private static final String TAG = FileCategoryLoader.class.getSimpleName();
    /**
     * Eagerly created instance handed out by getInstance.
     */
    private static final FileCategoryLoader sInstance = new FileCategoryLoader();

    public static FileCategoryLoader getInstance() {
        return sInstance;
    }

    /**
     * Runs loadFiles through a TimedLoadTask, which also reports how long the load took; an empty
     * path means all scan paths.
     */
    public void loadAsync(CategoryType type, SortOrder sortKey, FileFilter filter, String path, ResultCallback cb) {
        executeByTag(new TimedLoadTask(this, type, sortKey, filter, path), cb, 1, true);
    }

    /**
     * Uses LoadAllTask, which asks loadFilesByNames for the bucket (album) list rather than the
     * files inside the buckets.
     */
    public void loadAllAsync(CategoryType type, SortOrder sortKey, FileFilter filter, ResultCallback cb) {
        executeByTag(new LoadAllTask(this, type, sortKey, filter), cb, 1, true);
    }

    /*
     * 用于加载指定分类，如 按照类型（相册）加载
     */
    public void loadNamesAsync(CategoryType type, String[] names, SortOrder sortKey, FileFilter filter, ResultCallback cb) {
        executeByTag(new LoadNamesTask(this, type, sortKey, filter, names), cb, 1, true);
    }

    /**
     * Synchronously builds the list for the Apk, Audio or Video category; other categories fall
     * through and return an empty list. An exception mid-walk is logged, and the items gathered so
     * far are still sorted and returned, so callers get a partial list rather than an error.
     * Example: with two scan paths where the second has no database, only the first path's records
     * come back, sorted by sortKey.
     */
    public List<FileItem> loadFiles(CategoryType category, SortOrder sortKey, FileFilter filter, String currentPath) {
        List<FileItem> fileList = new ArrayList<FileItem>();

        List<ScanPath> scanPathList = null;
        if (TextUtils.isEmpty(currentPath)) {
            scanPathList = AppInitUtil.getScanPaths();
        } else {
            // 只加载指定路径下的文件
            scanPathList = new ArrayList<ScanPath>();
            scanPathList.add(AppInitUtil.getScanPath(currentPath));
        }
        // No scan paths means nothing to query, so the empty list is returned unsorted.
        if (scanPathList == null || scanPathList.size() == 0) {
            return fileList;
        }

        try {
            if (category == CategoryType.Apk) {
                fileList = loadApks(filter, scanPathList);
                reportCategory("apk_c", fileList.size());
            } else if (category == CategoryType.Audio) {
                // 音频文件
                // 遍历每个路径
                for (int i = 0; i < scanPathList.size(); i++) {
                    ScanPath scanPath = scanPathList.get(i);
                    // Read-only paths are kept only when pinned: a read-only unpinned path is
                    // skipped, while a read-only pinned one yields items with writable false.
                    if (!scanPath.isPinned() && scanPath.isReadOnly()) {
                        continue;
                    }
                    CategoryDatabase categoryDatabase = CategoryDatabase.getInstance(scanPath.root.getPath());
                    if (!categoryDatabase.databaseExists()) {
                        Log.e(TAG, "数据库库不存在 " + scanPath.root.getPath());
                        continue;
                    }
                    List<? extends FilePathHolder> audios = categoryDatabase.getAudioDao().queryAll();
                    for (FilePathHolder audio : audios) {
                        FileItem item = FileItem.fromRecord(audio);
                        // The flags come from the scan path, not the record, and are set before
                        // filtering so the filter can use them.
                        item.writable = !scanPath.isReadOnly();
                        item.pinned = scanPath.isPinned();
                        if (filter != null && !filter.accept(item)) {
                            continue;
                        }
                        fileList.add(item);
                    }
                }
                reportCategory("audio_c", fileList.size());
            } else if (category == CategoryType.Video) {
                // 视频文件
                for (int i = 0; i < scanPathList.size(); i++) {
                    ScanPath scanPath = scanPathList.get(i);
                    if (!scanPath.isPinned() && scanPath.isReadOnly()) {
                        continue;
                    }
                    CategoryDatabase categoryDatabase = CategoryDatabase.getInstance(scanPath.root.getPath());
                    if (!categoryDatabase.databaseExists()) {
                        Log.e(TAG, "数据库库不存在 " + scanPath.root.getPath());
                        continue;
                    }
                    // Same walk as the audio branch, reading the video table instead.
                    List<? extends FilePathHolder> videos = categoryDatabase.getVideoDao().queryAll();
                    for (FilePathHolder video : videos) {
                        FileItem item = FileItem.fromRecord(video);
                        item.writable = !scanPath.isReadOnly();
                        item.pinned = scanPath.isPinned();
                        if (filter != null && !filter.accept(item)) {
                            continue;
                        }
                        fileList.add(item);
                    }
                }
                reportCategory("video_c", fileList.size());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Sorting also runs after a caught exception, on whatever was collected.
        Collections.sort(fileList, FileSorter.getInstance().getComparator(sortKey));
        return fileList;
    }

    /**
     * 未在扫描且缩略图不存在时，请求后台扫描文件
     * 
     * @param record 文件数据记录
     * @param database 当前数据库目录
     */
    private void requestScan(FileItem record, CategoryDatabase database) {
        // Both checks must pass: no scan may be running, and there must be no thumbnail file at
        // the path FileDao.buildThumbPath derives from the file path and the database root.
        if (!ScanManager.getInstance().isScanning()
                && !new File(FileDao.buildThumbPath(record.filePath, database.getRootPath())).exists()) {
            try {
                // The service gets the action code and the file path as extras; a failed start is
                // only logged, so loading carries on.
                final Intent serviceIntent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                serviceIntent.putExtra("action", 9);
                serviceIntent.putExtra("scan_path", record.filePath);
                GlobalApplication.appContext.startService(serviceIntent);
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Called by TimedLoadTask with the elapsed milliseconds; unlike reportCategory, it reports on
     * every call.
     */
    void reportCategoryTime(String category, int time) {
        Analytics.report(this, "category", category, 0, 2000, 100, time);
    }

    /**
     * 加载指定分类下的文件，names 为相册（目录）名
     */
    List<FileItem> loadFilesByNames(CategoryType category, SortOrder sortKey, FileFilter filter, String[] names) {
        if (names == null || names.length < 1) { // 如果不传入对应的文件夹
            // Turning the input into a single null makes the query methods take their
            // grouped-by-bucket branch, and it selects the directory mode below.
            names = new String[] { null };
        }
        List<FileItem> fileItemList = new ArrayList<FileItem>();
        List<ScanPath> scanPathList = AppInitUtil.getScanPaths();
        if (scanPathList != null) {
            try {
                for (ScanPath scanPath : scanPathList) {
                    if (!scanPath.isPinned() && scanPath.isReadOnly()) {
                        continue;
                    }
                    CategoryDatabase categoryDatabase = CategoryDatabase.getInstance(scanPath.root.getPath());
                    if (!categoryDatabase.databaseExists()) {
                        Log.e(TAG, "数据库库不存在 " + scanPath.root.getPath());
                        continue;
                    }
                    List<FileInfo> pathHolders = new ArrayList<FileInfo>();
                    // Example: names {"Camera", "Screenshots"} runs two queries against this
                    // database and appends both results before any conversion.
                    for (String bucket : names) {
                        List<? extends FileInfo> bucketFiles = null;
                        if (CategoryType.Image == category) {
                            // 查询目录下文件
                            bucketFiles = queryImages(categoryDatabase, bucket);
                        } else if (CategoryType.Video == category) {
                            // 查询目录下文件
                            bucketFiles = queryVideos(categoryDatabase, bucket);
                        }
                        if (bucketFiles != null && bucketFiles.size() > 0) {
                            pathHolders.addAll(bucketFiles);
                        }
                    }
                    if (pathHolders == null || pathHolders.size() == 0) {
                        continue;
                    }
                    if (names.length == 1 && names[0] == null) {

                        for (FileInfo pathHolder : pathHolders) {
                            // 设置文件名为目录名
                            pathHolder.setFileName(pathHolder.getBucketName());
                            FileItem item = FileItem.fromRecord(pathHolder);
                            item.writable = !scanPath.isReadOnly();
                            item.pinned = scanPath.isPinned();
                            // The filter runs before directory and childCount are set, so it sees
                            // directory as false, as fillFrom leaves it.
                            if (filter != null && !filter.accept(item)) {
                                continue;
                            }
                            item.childCount = 1; // 置子目录个数恒为1
                            item.directory = true;
                            fileItemList.add(item);
                        }
                    } else {
                        for (FileInfo pathHolder : pathHolders) {
                            FileItem item = FileItem.fromRecord(pathHolder);
                            item.writable = !scanPath.isReadOnly();
                            item.pinned = scanPath.isPinned();
                            if (filter != null && !filter.accept(item)) {
                                continue;
                            }
                            fileItemList.add(item);
                            // Only image files request a thumbnail scan; video items are listed as
                            // they are.
                            if (CategoryType.Image == category) {
                                requestScan(item, categoryDatabase);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            Collections.sort(fileItemList, FileSorter.getInstance().getComparator(sortKey));
        }
        return fileItemList;
    }

    /**
     * 查询目录下的全部视频文件
     */
    private List<VideoFileBean> queryVideos(CategoryDatabase categoryDatabase, String bucket) throws SQLException {
        Dao<VideoFileBean, Integer> videoFileDao = categoryDatabase.getVideoDao().getDao();
        List<VideoFileBean> resultList = null;
        if (TextUtils.isEmpty(bucket)) {
            resultList = videoFileDao.queryBuilder().selectColumns("file_name", "file_path", "bucket_name")
                    .groupBy("bucket_name").where().gt("file_size", 102400).query();
            reportCategory("video_f_c", resultList.size());
        } else {
            resultList = categoryDatabase.getVideoDao().query(videoFileDao.queryBuilder().where().eq("bucket_name", bucket));
            // Shares the video_c key with loadFiles, so whichever of them reports first is the one
            // sent.
            reportCategory("video_c", resultList.size());
        }
        return resultList;
    }

    /**
     * 查询目录下的全部图片文件
     */
    private List<ImageFileBean> queryImages(CategoryDatabase categoryDatabase, String bucket) throws SQLException {
        List<ImageFileBean> resultList = null;
        if (TextUtils.isEmpty(bucket)) {
            if (ActivityUtils.isSmallImageHidden()) {
                Dao<ImageFileBean, Integer> imageFileDao = categoryDatabase.getImageDao().getDao();
                resultList = imageFileDao.queryBuilder().selectColumns("file_name", "file_path", "bucket_name")
                        .groupBy("bucket_name").where().gt("file_size", 102400).query();
            } else {
                resultList = categoryDatabase.getImageDao().getDao().queryBuilder()
                        .selectColumns("file_name", "file_path", "bucket_name").groupBy("bucket_name").query();
            }
            reportCategory("image_f_c", resultList.size());
        } else {
            if (ActivityUtils.isSmallImageHidden()) {
                Dao<ImageFileBean, Integer> imageFileDao = categoryDatabase.getImageDao().getDao();
                resultList = categoryDatabase.getImageDao().query(imageFileDao.queryBuilder().where()
                        .gt("file_size", 102400).and().eq("bucket_name", bucket));
            } else {
                resultList = categoryDatabase.getImageDao().query(categoryDatabase.getImageDao().getDao().queryBuilder()
                        .where().eq("bucket_name", bucket));
            }
            reportCategory("image_c", resultList.size());
        }

        return resultList;
    }

    /**
     * Turns APK records into AppUpdateStatus items, drops records whose file no longer exists on
     * disk, and requests a thumbnail scan for each item it keeps. SQL exceptions propagate to
     * loadFiles, which logs them.
     */
    private List<FileItem> loadApks(FileFilter filter, List<ScanPath> scanPathList) throws SQLException {
        List<FileItem> fileList = new ArrayList<FileItem>();
        if (scanPathList != null) {
            for (int i = 0; i < scanPathList.size(); i++) {
                ScanPath scanPath = scanPathList.get(i);
                if (!scanPath.isPinned() && scanPath.isReadOnly()) {
                    continue;
                }
                CategoryDatabase categoryDatabase = CategoryDatabase.getInstance(scanPath.root.getPath());
                // 是否存在的保护
                if (!categoryDatabase.databaseExists()) {
                    Log.e(TAG, "数据库库不存在 " + scanPath.root.getPath());
                    continue;
                }
                List<ApkFileBean> apks = categoryDatabase.getApkDao().queryAll();
                for (ApkFileBean apk : apks) {
                    if (!new File(apk.getFilePath()).exists()) {
                        continue;
                    }
                    // AppUpdateStatus is added where a FileItem is expected; appName is set
                    // directly and bindApk attaches the rest of the record.
                    AppUpdateStatus status = new AppUpdateStatus();
                    status.appName = apk.getAppName();
                    status.bindApk(apk);
                    status.writable = !scanPath.isReadOnly();
                    status.pinned = scanPath.isPinned();
                    if (filter != null && !filter.accept(status)) {
                        continue;
                    }
                    fileList.add(status);
                    requestScan(status, categoryDatabase);
                }
            }
        }
        return fileList;
    }

    /**
     * Category keys already reported; the list is static, so each key is sent at most once while
     * the class stays loaded, across all loads.
     */
    private static List<String> sReportedCategoryList = new ArrayList<String>();

    /**
     * Only the count from the first load of each key is sent; for example, a later video_c load of
     * 40 items after an earlier one of 12 sends nothing.
     */
    private void reportCategory(String category, int count) {
        if (!sReportedCategoryList.contains(category)) { // 避免重复上传
            sReportedCategoryList.add(category);
            Analytics.report(this, "category", category, 1, 200, 10, count);
        }
    }
}
