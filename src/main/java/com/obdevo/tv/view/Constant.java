/*
 * Holds the preference keys for automatic apk removal, small images, the USB dialog flag and
 * hidden files.
 */
package com.obdevo.tv.view;

/**
 * Keys of the settings in the default shared preferences.
 */
public class Constant {
    public static final String AUTO_REMOVE_APK = "auto_remove_apk";
    public static final String SMALL_IMAGE_NO_SHOW = "small_image_no_show";
    public static final String KEY_HAS_SHOWED_USB_DIALOG = "has_showed_usb_dialog";
    public static final String SHOW_HIDDEN_FILE = "show_hidden_file";
}
