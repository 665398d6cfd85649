/*
 * Singleton holding one comparator per SortOrder. Each comparator shares this instance, so all of
 * them read the same foldersLast flag. sign turns long differences into -1, 0 or 1, because an int
 * cast of a large difference could flip its sign. getComparator returns null only for a null key.
 */
package com.obdevo.tv.business.browse;

import java.util.Comparator;
import java.util.HashMap;

public class FileSorter {

    private static FileSorter instance = new FileSorter();

    private HashMap<SortOrder, Comparator> comparators = new HashMap<SortOrder, Comparator>();
    private Comparator nameComparator = new NameComparator(this);
    private Comparator sizeComparator = new SizeComparator(this);
    private Comparator dateComparator = new DateComparator(this);
    private Comparator typeComparator = new TypeComparator(this);

    private SortOrder sortKey = SortOrder.name;
    boolean foldersLast;

    private FileSorter() {
        comparators.put(SortOrder.name, nameComparator);
        comparators.put(SortOrder.size, sizeComparator);
        comparators.put(SortOrder.date, dateComparator);
        comparators.put(SortOrder.type, typeComparator);
    }

    public static FileSorter getInstance() {
        return instance;
    }

    public Comparator getComparator(SortOrder type) {
        return comparators.get(type);
    }

    int sign(long num) {
        return num > 0 ? 1 : (num < 0 ? -1 : 0);
    }

}
