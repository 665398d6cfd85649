package com.obdevo.tv.business.browse;

/**
 * UNKNOWN is used only for a null or empty path.
 */
public enum PathType {
    SMB, SD, UNKNOWN
}
