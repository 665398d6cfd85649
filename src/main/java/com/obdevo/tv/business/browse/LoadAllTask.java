/*
 * Job that loads the bucket list for a category. It calls loadFilesByNames with a single null
 * name, which selects the directory mode, and returns the list, or null after logging if the call
 * throws.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.browse.bean.FileFilter;
import com.obdevo.tv.view.model.CategoryType;

import java.util.List;

class LoadAllTask implements Job {
    final FileCategoryLoader owner;
    final CategoryType type;
    final SortOrder sortKey;
    final FileFilter filter;

    LoadAllTask(FileCategoryLoader owner, CategoryType type, SortOrder sortKey, FileFilter filter) {
        this.owner = owner;
        this.type = type;
        this.sortKey = sortKey;
        this.filter = filter;
    }

    @Override
    public Object call() {
        List<?> result = null;
        try {
            result = owner.loadFilesByNames(type, sortKey, filter, new String[]{null});
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
