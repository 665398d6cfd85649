/*
 * Tells the category database which folder holds its file: an external root gets the folder
 * AppInitUtil derives from it, and any other root gets StorageConfig.hiddenRootDir beneath it.
 */
package com.obdevo.tv.database;

import android.content.Context;

import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.FileUtils;

class DatabasePathHelper extends DbPathBase {

    final String dbRootPath;

    DatabasePathHelper(Context context, String dbRootPath) {
        super(context);
        this.dbRootPath = dbRootPath;
    }

    @Override
    public String getDatabaseDir() {
        String basePath;
        if (AppInitUtil.isExternalPath(dbRootPath)) {
            basePath = AppInitUtil.getDatabaseDir(dbRootPath);
        } else {
            basePath = FileUtils.buildPath(dbRootPath, StorageConfig.hiddenRootDir);
        }
        return basePath;
    }
}
