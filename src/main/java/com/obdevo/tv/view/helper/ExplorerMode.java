/*
 * MountDialog stores the ordinal in Prefs, so keep the constants in this order.
 */
package com.obdevo.tv.view.helper;

/**
 * Normal browsing, or Open when another app asked to show one path.
 */
public enum ExplorerMode {
    Normal, Open
}
