/*
 * Singleton task queue for directory listings and storage-volume summaries. loadDirectory and
 * loadVolumes wrap the work in DirectoryLoadTask and VolumeLoadTask, which call back into
 * listDirectory and getVolumeItems and pass their result to the callback. A listing marks each
 * entry with its volume's read-only and root flags and keeps the visible entries the filter
 * accepts. It then attaches a thumbnail or asks the background service for one, and sorts with
 * FileSorter. The volume list puts external volumes first and then one internal volume, and it
 * reports count changes to analytics.
 */
package com.obdevo.tv.business.browse;

import android.content.Intent;
import android.text.TextUtils;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.StorageVolume;
import com.obdevo.tv.util.VolumeType;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.bean.FileFilter;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;
import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.database.FileDao;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.view.model.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryLoader extends TaskQueue {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DirectoryLoader instance = new DirectoryLoader();

    public static DirectoryLoader getInstance() {
        return instance;
    }

    public void loadDirectory(String path, SortOrder sort, FileFilter filter, ResultCallback callback) {
        executeByTag(new DirectoryLoadTask(this, path, sort, filter), callback, 1, true);
    }

    public void loadVolumes(ResultCallback callback) {
        executeByTag(new VolumeLoadTask(this), callback, -1, true);
    }

    /**
     * Rejects null or empty paths before touching the file system.
     */
    private boolean pathExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 获取指定目录下的文件列表
     */
    List<FileItem> listDirectory(String curPath, SortOrder sortKey, FileFilter filter) {
        List<FileItem> items = new ArrayList<FileItem>();
        List<StorageVolume> volumes = AppInitUtil.getVolumes();
        boolean isReadOnly = false;
        boolean isRoot = false;
        // There is no break, so when several volume paths prefix curPath, the last match in the
        // list sets the flags. If no volume matches, entries stay writable and non-root.
        for (StorageVolume volume : volumes) {
            if (curPath.startsWith(volume.dir.getPath())) {
                isReadOnly = volume.isReadOnly();
                isRoot = volume.isRoot();
            }
        }

        File dir = new File(curPath);
        // A missing path or a plain file gives an empty list, not null.
        if (!dir.exists() || !dir.isDirectory()) {
            return items;
        }
        // listFiles returns null when the directory cannot be read; that case also ends with an
        // empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String filePath = f.getAbsolutePath();
                // Entries that PathUtils treats as hidden are skipped before a FileItem is built.
                if (!PathUtils.isVisibleFile(filePath)) {
                    continue;
                }

                FileItem item = PathUtils.toFileItem(f);
                // toFileItem may return null. Such entries get no flags and are dropped by the
                // check below.
                if (item != null) {
                    item.writable = !isReadOnly; //只读卷上的文件不可写
                    item.root = isRoot;
                }

                // A null filter keeps every item. The thumbnail lookup runs only for items that
                // are kept.
                if (item != null && (filter == null || filter.accept(item))) {
                    item.thumbPath = findThumbnail(item);
                    items.add(item);
                }
            }
        }
        Collections.sort(items, FileSorter.getInstance().getComparator(sortKey));
        return items;
    }

    /**
     * Looks for thumbnails only for image and previewable categories. It returns the thumbnail
     * path if that file already exists. Otherwise it returns null and, unless ScanManager reports
     * a scan in progress, starts BackgroundService with action 9 and scan_path set to this file.
     */
    private String findThumbnail(FileItem entry) {
        String thumb = null;
        if (entry != null && !TextUtils.isEmpty(entry.filePath)) {
            String path = entry.filePath;
            CategoryInfo c = FileTypes.getCategory(path);
            if (c != null && (FileTypes.hasPreview(c.type) || FileTypes.isImage(c.type))) {
                // The thumbnail location comes from the file path plus the root of the scan path
                // that covers it.
                String thumbPath = FileDao.buildThumbPath(path, AppInitUtil.getScanPath(path).root.getPath());
                if (pathExists(thumbPath)) {
                    thumb = thumbPath;
                } else if (!ScanManager.getInstance().isScanning()) {
                    // If the service cannot be started, the error is logged and the entry is still
                    // listed without a thumbnail.
                    try {
                        Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                        intent.putExtra("action", 9);
                        intent.putExtra("scan_path", path);
                        GlobalApplication.appContext.startService(intent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        return thumb;
    }

    /**
     * 获取磁盘列表
     */
    final synchronized List<VolumeInfo> getVolumeItems() {
        List<VolumeInfo> items = new ArrayList<VolumeInfo>();
        List<StorageVolume> volumes = AppInitUtil.getVolumes();
        // A null volume list gives an empty list, and no counters are reported.
        if (volumes == null) {
            return items;
        }

        //先加载USB
        int count = 1;
        // count starts at 1 and becomes each external volume's name suffix: the first two external
        // volumes end in 1 and 2.
        for (StorageVolume volume : volumes) {
            if (volume.getType() == VolumeType.INTERNAL) {
                continue;
            }
            addVolumeItem(items, volume, count);
            count++;
        }
        // The loop leaves count one past the number of external volumes added. For example, two
        // volumes leave 3, and subtracting gives 2. Analytics fires only when this differs from
        // the stored value.
        count -= 1;
        if (AppInitUtil.usbCount != count) {
            Analytics.report(this, "volume", "usb_size", 0, 10, 1, count);
            AppInitUtil.usbCount = count;
        }

        //再加载内置存储
        count = 1;
        // Only the first internal volume is added, because break stops the loop. count therefore
        // ends at 2 or 1, which gives a localCount of 1 or 0.
        for (StorageVolume volume : volumes) {
            if (volume.getType() == VolumeType.INTERNAL) {
                addVolumeItem(items, volume, 0);
                count++;
                break;
            }
        }
        count -= 1;
        if (AppInitUtil.localCount != count) {
            Analytics.report(this, "volume", "local_size", 0, 1, 1, count);
            AppInitUtil.localCount = count;
        }

        return items;
    }

    /**
     * Does nothing if the list, the volume or its dir is null. Internal volumes get the local icon
     * and a fixed name. Other volumes get a read-only or normal USB icon and a name with a numeric
     * suffix.
     */
    private void addVolumeItem(List<VolumeInfo> items, StorageVolume volume, int count) {
        if (items != null && volume != null && volume.dir != null) {
            VolumeInfo item = new VolumeInfo();
            if (volume.getType() == VolumeType.INTERNAL) {
                item.iconRes = R.drawable.local;
                item.name = GlobalApplication.appContext.getString(R.string.str_item_volume_name);
            } else {
                if (volume.isReadOnly()) {
                    item.iconRes = R.drawable.onlyread_usb;
                } else {
                    item.iconRes = R.drawable.usb;
                }
                item.name = GlobalApplication.appContext.getString(R.string.str_item_volume_name_other) + count;
            }

            long totalSpace = volume.dir.getTotalSpace();
            long freeSpace = volume.dir.getFreeSpace();
            long usedSpace = totalSpace - freeSpace;

            // Percentage used, derived from free space: 20 GB free of 100 GB gives (1 - 0.2) * 100
            // = 80. A zero total makes the division NaN or infinite, and the int cast then gives 0
            // or Integer.MIN_VALUE, so the progress below ends at 1 as well.
            int perc = (int) ((1.0f - (float) freeSpace / totalSpace) * 100);
            item.progress = (perc <= 0 ? 1 : perc); // 最小为1

            item.usedSize = FileUtils.formatSize(usedSpace);
            item.totalSize = FileUtils.formatSize(totalSpace);
            item.path = volume.dir.getPath();
            items.add(item);
        }
    }

}
