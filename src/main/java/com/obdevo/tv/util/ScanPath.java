/*
 * Carries one scan root with its pinned and read-only flags, as built by AppInitUtil from a
 * StorageVolume.
 */
package com.obdevo.tv.util;

import java.io.File;

/**
 * A root whose media files are scanned into its own category database. The built-in storage is
 * pinned.
 */
public class ScanPath {
    /**
     * The only mutable, public field here; the flags are fixed once constructed.
     */
    public File root;
    private final boolean pinned;
    private final boolean readOnly;

    public ScanPath(File root, boolean pinned, boolean readOnly) {
        this.root = root;
        this.pinned = pinned;
        this.readOnly = readOnly;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
