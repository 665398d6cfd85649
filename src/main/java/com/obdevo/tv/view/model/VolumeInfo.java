/*
 * A plain mutable holder with public fields. The sizes are kept as strings ready to show.
 */
package com.obdevo.tv.view.model;

/**
 * One row of the volume lists: name, icon, path, sizes and percent used.
 */
public class VolumeInfo {
    public String name;
    public int iconRes;
    public String path;
    public String usedSize;
    public String totalSize;
    public int progress;
}
