/*
 * Job that lists one directory. call asks the owning DirectoryLoader for the filtered, sorted
 * entries of path. An exception is logged and returns null, while a missing directory returns an
 * empty list, so callers can tell the two apart.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.browse.bean.FileFilter;

import java.util.List;

class DirectoryLoadTask implements Job {

    final DirectoryLoader owner;
    final String path;
    final SortOrder sortKey;
    final FileFilter filter;

    DirectoryLoadTask(DirectoryLoader loader, String path,
                      SortOrder sort, FileFilter filter) {
        this.owner = loader;
        this.path = path;
        this.sortKey = sort;
        this.filter = filter;
    }

    @Override
    public Object call() {
        List<FileItem> result = null;
        try {
            result = owner.listDirectory(path, sortKey, filter);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
