/*
 * A bus event for storage volume changes, holding the type code and mount path; a subscriber can
 * mark it handled.
 */
package com.obdevo.tv.business.event;

/**
 * A volume at path was mounted (type 0) or removed (type 1).
 */
public class NetworkEvent extends HandledEvent {
    public final int type;
    public final String path;

    public NetworkEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
