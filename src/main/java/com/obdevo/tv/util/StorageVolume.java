/*
 * Describes one mounted storage: its directory, whether it is read-only, and its VolumeType.
 */
package com.obdevo.tv.util;

import java.io.File;

/**
 * A mounted storage: the built-in primary storage or a removable disk.
 */
public class StorageVolume {
    public File dir;
    private final boolean readOnly;
    private final VolumeType type;

    public StorageVolume(File dir, boolean readOnly, VolumeType type) {
        this.dir = dir;
        this.readOnly = readOnly;
        this.type = type;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * True for a volume mounted at the file system root.
     */
    public boolean isRoot() {
        // True only when dir has no parent, as for "/".
        return dir.getParentFile() == null;
    }

    public VolumeType getType() {
        return type;
    }
}
