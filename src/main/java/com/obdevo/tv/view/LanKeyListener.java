/*
 * Key handler for the LAN device list. Only key-down events are consumed: MENU toggles the
 * activity menu, and D-pad up and down move the selection with wrap-around. Every other key or
 * action returns false, so default handling still runs.
 */
package com.obdevo.tv.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

class LanKeyListener implements View.OnKeyListener {

	final LanActivity activity;
	final ListView listView;

	LanKeyListener(LanActivity lanActivity, ListView listView) {
		activity = lanActivity;
		this.listView = listView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean processedEv = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)) {
			processedEv = true;
			activity.toggleMenu();
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
			processedEv = true;
			// With nothing selected, getSelectedItemPosition gives -1. Up then jumps to the last
			// row, and down (-1 < count-1, then -1+1) lands on row 0. With 5 rows, up from 0 gives
			// 4.
			int pos = listView.getSelectedItemPosition();
			if (pos > 0) {
				pos--;
			} else {
				// Up from the first row wraps to the last row of the list.
				pos = listView.getCount() - 1;
			}
			listView.setSelection(pos);
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			processedEv = true;
			int pos = listView.getSelectedItemPosition();
			if (pos < listView.getCount() - 1) {
				pos++;
			} else {
				// Down from the last row wraps to row 0.
				pos = 0;
			}
			listView.setSelection(pos);
		}
		return processedEv;
	}
}
