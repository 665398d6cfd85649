package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.content.res.Resources;

import com.obdevo.tv.view.model.AppViewItem;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class CleanHelper {
    public static boolean isCleanable(List<AppViewItem> items) { throw new UnsupportedOperationException(); }
    public static void enterWukong() { throw new UnsupportedOperationException(); }
    public static void showClearRelate(Activity activity, Resources resources) { throw new UnsupportedOperationException(); }
    public static void openAbout(Activity activity, Resources resources) { throw new UnsupportedOperationException(); }
}
