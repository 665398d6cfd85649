/*
 * Holds the process-wide map from url to DownloadTask that DownloadService and the queries below
 * consult. init reads every saved DownloadBean row and wraps each one in a task. add creates a
 * fresh pending task, saves its row and replaces any earlier entry for the same url. isDownloaded
 * and isDownloading answer from the task state held in memory, not from the database.
 */
package com.obdevo.tv.business.download;

import android.os.Environment;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.ErrorLogger;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the downloads by url: the saved ones, loaded at start, and those DownloadService starts.
 */
public class DownloadInitializer {
    private static final DownloadInitializer instance = new DownloadInitializer();
    /**
     * A synchronized map, so single get and put calls from different threads do not corrupt it. It
     * is keyed by url, so each url has at most one task.
     */
    private final Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());

    public static DownloadInitializer getInstance() {
        return instance;
    }

    /**
     * Loads the saved downloads that this process does not hold yet, so a start while a download
     * runs keeps it. One saved as running belonged to an ended process and counts as failed.
     */
    public static void init() {
        try {
            Dao<DownloadBean, String> dao = CommonDatabase.getInstance().getDao(DownloadBean.class);
            for (DownloadBean bean : dao.queryForAll()) {
                // An entry already present is the live task of this process and wins over its
                // saved row.
                if (instance.tasks.containsKey(bean.getUrl())) {
                    continue;
                }
                // Only the in-memory bean changes here; the row keeps its saved state until the
                // task next saves.
                if (bean.getState() == DownloadStatus.Running || bean.getState() == DownloadStatus.Pending) {
                    bean.setState(DownloadStatus.Failed);
                }
                instance.tasks.put(bean.getUrl(), new DownloadTask(bean));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getDownloadDir() {
        // StorageConfig.downloadDir is appended directly to the storage root path with no
        // separator added between them.
        return Environment.getExternalStorageDirectory().getPath() + StorageConfig.downloadDir;
    }

    public DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    /**
     * A new pending download of url into path, saved and kept in place of an earlier one.
     */
    DownloadTask add(String url, String path) {
        DownloadTask task = new DownloadTask(new DownloadBean(url, path));
        task.save();
        // put replaces a finished, failed or canceled task for the same url; DownloadService only
        // calls add when isDownloading is false.
        tasks.put(url, task);
        return task;
    }

    public boolean isDownloaded(String url) {
        DownloadTask task = getTask(url);
        // A Completed state is not enough on its own: the file must still exist, so deleting it
        // makes the url downloadable again.
        return task != null && task.getState() == DownloadStatus.Completed && new File(task.getPath()).exists();
    }

    public boolean isDownloading(String url) {
        DownloadTask task = getTask(url);
        return task != null && (task.getState() == DownloadStatus.Running || task.getState() == DownloadStatus.Pending);
    }
}
