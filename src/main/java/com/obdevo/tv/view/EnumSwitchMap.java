/*
 * Lookup table from LanAction ordinals to switch case numbers; only RESCAN is set, to 1.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.view.model.LanAction;

// 枚举 switch 映射表
class EnumSwitchMap {
	static final int[] LAN_ACTION = new int[LanAction.values().length];

	static {
		try {
			LAN_ACTION[LanAction.RESCAN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
