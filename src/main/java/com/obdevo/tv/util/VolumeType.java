/*
 * Splits volumes into the primary built-in storage and the others.
 */
package com.obdevo.tv.util;

public enum VolumeType {
    INTERNAL, USB
}
