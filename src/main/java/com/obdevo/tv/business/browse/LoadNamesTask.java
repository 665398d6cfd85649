/*
 * Job that loads the files of the given buckets for a category by passing the names to
 * loadFilesByNames; a null or empty names array falls back there to the bucket list. An exception
 * is logged and turns into a null result.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.browse.bean.FileFilter;
import com.obdevo.tv.view.model.CategoryType;

import java.util.List;

class LoadNamesTask implements Job {
    final FileCategoryLoader owner;
    final CategoryType type;
    final SortOrder sortKey;
    final FileFilter filter;
    final String[] names;
    LoadNamesTask(FileCategoryLoader owner, CategoryType type, SortOrder sortKey, FileFilter filter, String[] names) {
        this.owner = owner;
        this.type = type;
        this.sortKey = sortKey;
        this.filter = filter;
        this.names = names;
    }

    @Override
    public Object call() {
        List<?> result = null;
        try {
            result = owner.loadFilesByNames(type, sortKey, filter, names);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
