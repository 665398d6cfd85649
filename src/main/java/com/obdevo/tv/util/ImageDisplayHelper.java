/*
 * Shows a local file in an ImageView through the shared ImageLoader instance.
 */
package com.obdevo.tv.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDisplayHelper {

    public static void display(String path, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage("file://" + path, view, options);
    }
}
