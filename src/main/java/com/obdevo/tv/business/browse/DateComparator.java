/*
 * Orders by modification time, reducing the subtracted timestamps to their sign through
 * FileSorter.
 */
package com.obdevo.tv.business.browse;

class DateComparator extends BaseComparator {

    DateComparator(FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return sorter.sign(rhs.lastModified - lhs.lastModified);  // descending order
    }
}
