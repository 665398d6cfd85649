/*
 * A bus event naming the changed package and whether it was installed or removed, markable as
 * handled by one subscriber.
 */
package com.obdevo.tv.business.event;

/**
 * An app was installed or removed.
 */
public class PackageEvent extends HandledEvent {
    public final String packageName;
    public final PackageEventType type;

    public PackageEvent(String packageName, PackageEventType type) {
        this.packageName = packageName;
        this.type = type;
    }
}
