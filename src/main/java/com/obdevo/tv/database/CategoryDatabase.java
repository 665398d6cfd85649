/*
 * Opens one category database, version 2, per storage root and keeps each in a static map keyed by
 * the root path. Each helper places its file through DatabasePathHelper, creates tables for APK,
 * audio, info, image and video entries, and hands out DAOs built once and then cached. Every DAO
 * except the info one is a FileDao bound to the root, so paths in those tables are stored relative
 * to it. release closes a helper and drops it from the map, so the next getInstance opens it
 * again.
 */
package com.obdevo.tv.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.bean.InfoBean;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.browse.dao.CategoryDao;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryDatabase extends OrmLiteSqliteOpenHelper {

    /**
     * Guarded by synchronizing on the map itself, so a lookup and the insert that follows happen
     * as one step.
     */
    private static final ConcurrentHashMap<String, CategoryDatabase> instances = new ConcurrentHashMap<String, CategoryDatabase>();

    private CategoryDao<ApkFileBean, Integer> apkDao;
    private CategoryDao<AudioFileBean, Integer> audioDao;
    private Dao<InfoBean, Integer> infoDao;
    private CategoryDao<ImageFileBean, Integer> imageDao;
    private CategoryDao<VideoFileBean, Integer> videoDao;
    private String rootPath;

    /**
     * For an external root, the first storage root whose path starts with rootPath decides: true
     * only if category.db sits in that root's StorageConfig.rootDir folder, currently
     * /xbfile_clean. Example: rootPath /mnt/usb and root /mnt/usb/sda1 check
     * /mnt/usb/sda1/xbfile_clean/category.db. With no matching root, or with a non-external root,
     * it checks category.db under the hidden folder instead.
     */
    public boolean databaseExists() {
        if (AppInitUtil.isExternalPath(rootPath)) {
            File[] roots = FileUtils.getStorageRoots(null);
            if (null != roots) {
                for (File root : roots) {
                    if (root.getPath().startsWith(rootPath)) {
                        File rootFile = new File(root, StorageConfig.rootDir);
                        if (!rootFile.exists()) {
                            return false;
                        }
                        File dbFile = new File(rootFile,
                                "category.db");
                        if (dbFile.exists()) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        // Built from the same arguments DatabasePathHelper uses for non-external roots.
        File dbFile=new File(FileUtils.buildPath(rootPath,StorageConfig.hiddenRootDir,"category.db"));
        if (dbFile.exists()) {
            return true;
        }
        return false;
    }

    private CategoryDatabase(String rootPath) {
        // The path helper stands in for the plain context, and its getDatabaseDir picks the folder
        // from rootPath; version 2 makes an existing version 1 file run onUpgrade.
        super(new DatabasePathHelper(GlobalApplication.appContext, rootPath),
                "category.db", null, 2);
        this.rootPath = rootPath;
    }

    public static CategoryDatabase getInstance(String key) {
        // If the constructor throws, the error is logged, nothing is cached and null is returned,
        // so a later call tries again.
        synchronized (instances) {
            CategoryDatabase database = instances.get(key);
            if (database == null) {
                try {
                    database = new CategoryDatabase(key);
                    instances.put(key, database);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            return database;
        }
    }

    public void clearAllTables() {
        // The first SQLException stops the run, and the tables after it stay uncleared.
        try {
            TableUtils.clearTable(connectionSource, ApkFileBean.class);
            TableUtils.clearTable(connectionSource, AudioFileBean.class);
            TableUtils.clearTable(connectionSource, InfoBean.class);
            TableUtils.clearTable(connectionSource, ImageFileBean.class);
            TableUtils.clearTable(connectionSource, VideoFileBean.class);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    public static void release(String key) {
        try {
            synchronized (instances) {
                // Removed before closing, so a later getInstance builds a fresh helper instead of
                // returning the closed one.
                CategoryDatabase db = instances.get(key);
                if (db != null) {
                    instances.remove(key);
                    db.close();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // A table that fails to create stops the run, and the tables after it are left
            // missing.
            TableUtils.createTable(connectionSource, ApkFileBean.class);
            TableUtils.createTable(connectionSource, AudioFileBean.class);
            TableUtils.createTable(connectionSource, InfoBean.class);
            TableUtils.createTable(connectionSource, ImageFileBean.class);
            TableUtils.createTable(connectionSource, VideoFileBean.class);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled: the APK table is dropped with its rows and
        // rebuilt, and the other tables keep their data.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                TableUtils.dropTable(connectionSource, ApkFileBean.class, true);
                TableUtils.createTable(connectionSource, ApkFileBean.class);
            } catch (SQLException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public CategoryDao<ApkFileBean, Integer> getApkDao() throws SQLException {
        // Built lazily without locking and cached for the life of this helper.
        if (apkDao == null) {
            apkDao = createDao(ApkFileBean.class);
        }
        return apkDao;
    }

    public CategoryDao<AudioFileBean, Integer> getAudioDao()
            throws SQLException {
        if (audioDao == null) {
            audioDao = createDao(AudioFileBean.class);
        }
        return audioDao;
    }

    public CategoryDao<ImageFileBean, Integer> getImageDao()
            throws SQLException {
        if (imageDao == null) {
            imageDao = createDao(ImageFileBean.class);
        }
        return imageDao;
    }

    public CategoryDao<VideoFileBean, Integer> getVideoDao()
            throws SQLException {
        if (videoDao == null) {
            videoDao = createDao(VideoFileBean.class);
        }
        return videoDao;
    }

    public Dao<InfoBean, Integer> getInfoDao() throws SQLException {
        if (infoDao == null) {
            // A plain ORMLite DAO, so info rows get no path rewriting.
            infoDao = getDao(InfoBean.class);
        }
        return infoDao;
    }

    private <T, ID> CategoryDao<T, ID> createDao(Class<T> clazz)
            throws SQLException {
        // Each FileDao is bound to this helper's root path.
        return new FileDao<T, ID>(getRootPath(), this, clazz);
    }

    public String getRootPath() {
        return rootPath;
    }

}
