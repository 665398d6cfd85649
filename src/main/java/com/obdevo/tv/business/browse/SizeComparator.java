/*
 * Within a group, orders by size, smallest first, using the sign of the byte difference.
 */
package com.obdevo.tv.business.browse;

class SizeComparator extends BaseComparator {

    SizeComparator(FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return sorter.sign(lhs.fileSize - rhs.fileSize);
    }
}
