/*
 * Holds the one app-wide helper for xb_common.db, version 4, with tables for app info, related
 * info and downloads. The instance is built when the class loads, so GlobalApplication.appContext
 * must already be set. onUpgrade adds the tables each older version lacked, and clearTable empties
 * one table and reports whether it worked.
 */
package com.obdevo.tv.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.bean.down.DownloadBean;

import java.sql.SQLException;

public class CommonDatabase extends OrmLiteSqliteOpenHelper {

    private static final CommonDatabase instance = new CommonDatabase();

    private CommonDatabase() {
        super(GlobalApplication.appContext, "xb_common.db", null, 4);
    }

    public static CommonDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppInfoBean.class);
            TableUtils.createTable(connectionSource, RelateInfoBean.class);
            TableUtils.createTable(connectionSource, DownloadBean.class);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Each branch keys on oldVersion alone, so at most one runs. Example: from 2 the related-info
     * table is dropped with its rows and rebuilt, and the download table is created; from 3 only
     * the download table is added. The app info table is never altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            if (oldVersion == 1){
                TableUtils.createTable(connectionSource, RelateInfoBean.class);
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }
            if (oldVersion ==2 ) {
                TableUtils.dropTable(connectionSource, RelateInfoBean.class, true);
                TableUtils.createTable(connectionSource, RelateInfoBean.class);
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }
            if (oldVersion ==3 ) {
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    public <T> boolean clearTable(Class<T> clazz) {
        // False when an SQLException is caught and logged; no exception reaches the caller.
        boolean success = false;
        try {
            TableUtils.clearTable(connectionSource, clazz);
            success = true;
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return success;
    }
}
