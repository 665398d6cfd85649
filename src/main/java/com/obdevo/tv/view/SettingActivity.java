/*
 * Shows four on/off settings: auto remove apk, don't show small image, show usb dialog and show
 * hidden files. Each row's state is read from ActivityUtils when the screen is built. A click
 * flips the row's label text and writes the new value through ActivityUtils.getEditor. The label
 * text itself is the toggle state: toggleText reads it to decide the next state, so the stored
 * value and the label stay in step only as long as every change goes through toggleText.
 */
package com.obdevo.tv.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.view.helper.FocusHighlighter;

public class SettingActivity extends BaseActivity implements View.OnFocusChangeListener{
	TextView autoRemoveText;
	private View autoRemoveItem;
	
	TextView smallImageText;
	private View smallImageItem;
	
	TextView usbDialogText;
	private View usbDialogItem;
	
	TextView hiddenFileText;
	private View hiddenFileItem;
	private FocusHighlighter focusHighlighter = new FocusHighlighter(this);
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.setting_category);
		bindItems();
		autoRemoveItem.requestFocus();
	}
	
	private void bindItems() {
		autoRemoveItem = findViewById(R.id.item_auto_remove_apk);
		autoRemoveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener reads autoRemoveText when the click happens, and the field is
				// assigned a few lines below, before any click can arrive.
				if(toggleText(autoRemoveText)) {//on
					ActivityUtils.getEditor().putBoolean(Constant.AUTO_REMOVE_APK, true).commit();
				} else {//off
					ActivityUtils.getEditor().putBoolean(Constant.AUTO_REMOVE_APK, false).commit();
				}
			}
		});
		autoRemoveItem.setOnFocusChangeListener(this);
		autoRemoveText = (TextView) findViewById(R.id.toggle_text_auto_remove_apk);
		setToggleText(autoRemoveText, ActivityUtils.isAutoRemoveEnabled());
		
		smallImageItem = findViewById(R.id.item_dont_show_small_image);
		smallImageItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(toggleText(smallImageText)) {
					ActivityUtils.getEditor().putBoolean(Constant.SMALL_IMAGE_NO_SHOW, true).commit();
				} else {
					ActivityUtils.getEditor().putBoolean(Constant.SMALL_IMAGE_NO_SHOW, false).commit();
				}
			}
		});
		smallImageItem.setOnFocusChangeListener(this);
		smallImageText = (TextView) findViewById(R.id.toggle_text_dont_show_small_image);
		setToggleText(smallImageText, ActivityUtils.isSmallImageHidden());
		
		usbDialogItem = findViewById(R.id.setting_show_usb_dialog);
		usbDialogItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row is inverted: turning it on stores false under
				// KEY_HAS_SHOWED_USB_DIALOG, and turning it off stores true.
				if(toggleText(usbDialogText)) {
					ActivityUtils.getEditor().putBoolean(Constant.KEY_HAS_SHOWED_USB_DIALOG, false).commit();
				} else {
					ActivityUtils.getEditor().putBoolean(Constant.KEY_HAS_SHOWED_USB_DIALOG, true).commit();
				}
			}
		});
		usbDialogItem.setOnFocusChangeListener(this);
		
		usbDialogText = (TextView) findViewById(R.id.toggle_text_show_usb_dialog);
		// The initial state comes from isUsbDialogEnabled rather than from reading the stored key
		// directly.
		setToggleText(usbDialogText, ActivityUtils.isUsbDialogEnabled());
		
		hiddenFileItem = findViewById(R.id.setting_show_hidden_file);
		hiddenFileItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(toggleText(hiddenFileText)) {
					ActivityUtils.getEditor().putBoolean(Constant.SHOW_HIDDEN_FILE, true).commit();
				} else {
					ActivityUtils.getEditor().putBoolean(Constant.SHOW_HIDDEN_FILE, false).commit();
				}
			}
		});
		hiddenFileItem.setOnFocusChangeListener(this);
		
		hiddenFileText = (TextView) findViewById(R.id.toggle_text_show_hidden_file);
		setToggleText(hiddenFileText, ActivityUtils.isHiddenFileShown());
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			focusHighlighter.highlight(view);
		}
	}

	private boolean isToggleOn(String text) {
		// Any text other than the localized on string counts as off, including the off string and
		// an empty label.
		String on = getBaseContext().getResources().getString(R.string.toggle_button_on);
		return on.equals(text);
	}

	private void setToggleText(TextView text, boolean isOn) {
		
		Resources resources = getBaseContext().getResources();
		String value = isOn ? resources.getString(R.string.toggle_button_on) : resources.getString(R.string.toggle_button_off);
		text.setText(value);
		
		// On uses the toggle_button_on color resource; off is always plain white.
		int color = isOn ? resources.getColor(R.color.toggle_button_on) : Color.WHITE;
        text.setTextColor(color);
	}
	

	/**
	 * toggle the text state
	 * @param text the toggle label to flip
	 * @return return current state, true: on, false: off
	 */
	boolean toggleText(TextView text) {
		// Example: a label showing the on string gives wasOn true, so the label is set to off and
		// false is returned.
		boolean wasOn = isToggleOn(text.getText().toString());
		boolean isOn = !wasOn;	//close -> open;  open -> close
		setToggleText(text, isOn);
		return isOn;
	}
}
