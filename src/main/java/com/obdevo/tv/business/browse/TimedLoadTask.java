/*
 * Job that runs loadFiles and reports the elapsed milliseconds under the lower-cased category name
 * plus "_t", for example "video_t" for Video. The report sits in a finally block, so failed loads
 * are timed too. An exception is logged and gives a null result.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.business.browse.bean.FileFilter;
import com.obdevo.tv.view.model.CategoryType;

class TimedLoadTask implements Job {

    final FileCategoryLoader owner;
    final CategoryType type;
    final SortOrder sortKey;
    final FileFilter filter;
    final String path;

    TimedLoadTask(FileCategoryLoader owner, CategoryType type, SortOrder sortKey, FileFilter filter, String path) {
        this.owner = owner;
        this.type = type;
        this.sortKey = sortKey;
        this.filter = filter;
        this.path = path;
    }

    @Override
    public Object call() {
        long start = System.currentTimeMillis();
        try {
            return owner.loadFiles(type, sortKey, filter, path);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            long end = System.currentTimeMillis();
            // The long difference is cast to int for the report.
            owner.reportCategoryTime(type.name().toLowerCase() + "_t", (int) (end - start));
        }
    }
}
