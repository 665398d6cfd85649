package com.obdevo.tv.business.browse;

/**
 * Newer files first, because the operands are swapped relative to the other comparators.
 */
class DateComparator extends BaseComparator {

    final FileSorter sorter4;

    DateComparator(FileSorter eventSorter) {
        super(eventSorter);
        this.sorter4 = eventSorter;
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return sorter4.sign(rhs.lastModified - lhs.lastModified);  // descending order
    }
}
