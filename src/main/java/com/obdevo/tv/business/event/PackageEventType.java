/*
 * The two package changes that a PackageEvent can report.
 */
package com.obdevo.tv.business.event;

public enum PackageEventType {
    Install, UnInstall
}
