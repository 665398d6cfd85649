/*
 * Shared base for the file-list comparators. compare casts both objects to FileItem and keeps
 * directories apart from files, following the sorter's foldersLast flag. It calls compareItems
 * only when both sides are directories or both are files.
 */
package com.obdevo.tv.business.browse;

import java.util.Comparator;

abstract class BaseComparator implements Comparator {

    final FileSorter sorter;

    BaseComparator(FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntries((FileItem) lhs, (FileItem) rhs);
    }

    public int compareEntries(FileItem lhs, FileItem rhs) {
        int res = 1;
        // For a mixed pair with foldersLast false, the directory compares as smaller, so
        // directories sort first.
        if (lhs.directory == rhs.directory)
            res = compareItems(lhs, rhs);
        else if (sorter.foldersLast)
            res = lhs.directory ? 1 : -1;
        else
            res = lhs.directory ? -1 : 1;

        return res;
    }

    protected abstract int compareItems(FileItem lhs, FileItem rhs);
}
