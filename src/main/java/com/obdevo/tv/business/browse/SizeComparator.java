package com.obdevo.tv.business.browse;

/**
 * Smaller files first, compared by sign to avoid int truncation.
 */
class SizeComparator extends BaseComparator {

    final FileSorter sorter3;

    SizeComparator(FileSorter eventSorter) {
        super(eventSorter);
        this.sorter3 = eventSorter;
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return sorter3.sign(lhs.fileSize - rhs.fileSize);
    }
}
