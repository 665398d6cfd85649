package com.obdevo.tv.business.browse;

/**
 * Orders by file name, ignoring case.
 */
class NameComparator extends BaseComparator {

    final FileSorter sorter2;

    NameComparator(FileSorter eventSorter) {
        super(eventSorter);
        this.sorter2 = eventSorter;
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        return lhs.fileName.compareToIgnoreCase(rhs.fileName);
    }
}
