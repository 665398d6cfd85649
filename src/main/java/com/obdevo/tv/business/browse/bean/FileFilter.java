/*
 * A predicate on FileItem: accept answers true for the items it lets through.
 */
package com.obdevo.tv.business.browse.bean;

import com.obdevo.tv.business.browse.FileItem;

public interface FileFilter {
    boolean accept(FileItem item);
}
