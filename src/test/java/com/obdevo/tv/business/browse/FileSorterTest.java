package com.obdevo.tv.business.browse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileSorterTest {

    private static FileItem item(String name, boolean directory, long size, long date) {
        FileItem item = new FileItem();
        item.fileName = name;
        item.directory = directory;
        item.fileSize = size;
        item.lastModified = date;
        return item;
    }

    private static String sorted(SortOrder order, FileItem... items) {
        List<FileItem> list = new ArrayList<FileItem>(Arrays.asList(items));
        Collections.sort(list, FileSorter.getInstance().getComparator(order));
        StringBuilder sb = new StringBuilder();
        for (FileItem item : list) {
            sb.append(item.fileName).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void directoriesComeFirstThenTheChosenOrder() {
        FileItem big = item("a.txt", false, 10 + (1L << 32), 300);
        FileItem small = item("b.TXT", false, 10, 100);
        FileItem video = item("c.avi", false, 5, 200);
        FileItem dir = item("zdir", true, 0, 0);
        assertEquals("zdir a.txt b.TXT c.avi", sorted(SortOrder.name, video, small, dir, big));
        // sizes 2^32 apart must not compare equal
        assertEquals("zdir c.avi b.TXT a.txt", sorted(SortOrder.size, big, video, dir, small));
        assertEquals("zdir a.txt c.avi b.TXT", sorted(SortOrder.date, small, dir, video, big));
        assertEquals("zdir c.avi a.txt b.TXT", sorted(SortOrder.type, small, big, dir, video));
    }
}
