/*
 * Within a group, orders by file name ignoring case, so A.txt sorts before b.txt.
 */
package com.obdevo.tv.business.browse;

class NameComparator extends BaseComparator {

    NameComparator(FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return lhs.fileName.compareToIgnoreCase(rhs.fileName);
    }
}
