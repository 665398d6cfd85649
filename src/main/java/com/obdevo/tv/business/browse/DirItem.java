/*
 * A FileItem with a total size, a nesting depth and child directories, which together form a tree.
 */
package com.obdevo.tv.business.browse;

import java.util.List;

public class DirItem extends FileItem {

    public long totalSize;
    public int depth;
    public List<DirItem> children;
}
