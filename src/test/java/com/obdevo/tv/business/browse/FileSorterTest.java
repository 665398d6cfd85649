/*
 * Checks that sorting by name puts directories ahead of plain files and orders the files by name.
 * Four items are built by hand, with only "zdir" flagged as a directory, sorted with the
 * comparator from the shared FileSorter instance, and compared as one space-joined string.
 */
package com.obdevo.tv.business.browse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSorterTest {

    @Test
    public void directoriesComeFirstThenNames() {
        List<FileItem> list = new ArrayList<FileItem>();
        for (String name : new String[]{"c.avi", "b.TXT", "zdir", "a.txt"}) {
            FileItem item = new FileItem();
            item.fileName = name;
            // Only "zdir" is a directory, so it must move from last by name to first.
            item.directory = name.equals("zdir");
            list.add(item);
        }
        Collections.sort(list, FileSorter.getInstance().getComparator(SortOrder.name));
        StringBuilder sb = new StringBuilder();
        for (FileItem item : list) {
            sb.append(item.fileName).append(' ');
        }
        // "zdir" leading proves the directory flag is weighed before the name. The rest follow a,
        // b, c, whatever the letter case of their extensions.
        assertEquals("zdir a.txt b.TXT c.avi", sb.toString().trim());
    }
}
