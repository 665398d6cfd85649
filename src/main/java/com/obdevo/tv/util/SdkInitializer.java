/*
 * Rescales px sizes designed for a 1280-wide screen by the factor set in init, applied to a view
 * and its whole subtree. A weak set remembers which views are already scaled, so calling initView
 * again on the same tree never scales twice.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Layouts give sizes in px for a 1280x720 screen. initView scales them to the real screen width,
 * once per view.
 */
public class SdkInitializer {
    /**
     * Stays 1 until init runs, so initView before init leaves every size unchanged.
     */
    private static float scale = 1f;
    /**
     * The weak keys let scaled views be garbage collected, and add() returning false marks a view
     * already done.
     */
    private static final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void init(Context context) {
        // A 1920-pixel-wide screen gives 1.5, so a 200px width becomes 300px.
        scale = context.getResources().getDisplayMetrics().widthPixels / 1280f;
    }

    public static void initView(View view) {
        // A null view or one scaled earlier stops here, along with its subtree.
        if (view == null || !scaled.add(view)) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative constants and 0 stays 0, so only real
            // sizes are scaled.
            if (params.width > 0) {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize() is in pixels, so the size is set back in pixels to avoid a second
            // density conversion.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion relies on the scaled set to skip children that were already handled.
            for (int i = 0; i < group.getChildCount(); i++) {
                initView(group.getChildAt(i));
            }
        }
    }
}
