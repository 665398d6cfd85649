/*
 * Orders files by extension, ignoring case, and breaks ties by comparing FileUtils.getFileName of
 * each name. For example, b.jpg sorts before a.png, because jpg precedes png.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.FileUtils;

class TypeComparator extends BaseComparator {

    TypeComparator(FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileItem lhs, FileItem rhs) {
        String leftExt = FileUtils.getExtension(lhs.fileName);
        String rightExt = FileUtils.getExtension(rhs.fileName);
        int ret = leftExt.compareToIgnoreCase(rightExt);
        if (ret == 0) {
            String leftName = FileUtils.getFileName(lhs.fileName);
            String rightName = FileUtils.getFileName(rhs.fileName);
            ret = leftName.compareToIgnoreCase(rightName);
        }
        return ret;
    }
}
