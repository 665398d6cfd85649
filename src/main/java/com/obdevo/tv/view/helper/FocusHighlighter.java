/*
 * Tracks one focused view per screen and scales it up over 150 ms, shrinking the previous view
 * back to 1 when focus moves.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.view.View;

/**
 * Marks the focused view of a screen by enlarging it a little; the previous one returns to size.
 */
public class FocusHighlighter {
    private static final float SCALE = 1.08f;
    private final Activity activity;
    private View current;

    public FocusHighlighter(Activity activity) {
        this.activity = activity;
    }

    public void highlight(View view) {
        // Skipped for the same view, so highlighting it twice never shrinks it.
        if (current != null && current != view) {
            current.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        current = view;
        view.animate().scaleX(SCALE).scaleY(SCALE).setDuration(150).start();
    }

    /**
     * Applies the highlight again after the focused view was laid out anew.
     */
    public void refresh() {
        // Sets the scale without animation. Nothing happens before the first highlight or once the
        // activity is finishing.
        if (current != null && !activity.isFinishing()) {
            current.setScaleX(SCALE);
            current.setScaleY(SCALE);
        }
    }
}
