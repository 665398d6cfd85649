package com.obdevo.tv.view;

import com.obdevo.tv.view.model.LanAction;

// 枚举 switch 映射表
class EnumSwitchMap {
	/**
	 * Indexed by LanAction ordinal. RESCAN maps to case 1, and every other action stays 0.
	 */
	static final int[] $SwitchMap$com$obdevo$tv$view$model$LanAction = new int[LanAction.values().length];

	static {
		try {
			$SwitchMap$com$obdevo$tv$view$model$LanAction[LanAction.RESCAN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
	}
}
