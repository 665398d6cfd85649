/*
 * Keys that select a comparator from FileSorter: name, size, date, type.
 */
package com.obdevo.tv.business.browse;

public enum SortOrder {
    name, size, date, type;
}
