/*
 * An enum with the single constant RESCAN, chosen from the LAN menu.
 */
package com.obdevo.tv.view.model;

/**
 * Actions of the LAN screen's menu.
 */
public enum LanAction {
    RESCAN
}
