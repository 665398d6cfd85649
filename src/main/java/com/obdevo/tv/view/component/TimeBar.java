/*
 * start and stop drive a self-reposting runnable on the view's own queue.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

/**
 * Shows the time of day, updated every second while started.
 */
public class TimeBar extends TextView {
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(DateFormat.getTimeFormat(getContext()).format(System.currentTimeMillis()));
            // Reposts itself every second, so the loop runs until stop removes it.
            postDelayed(this, 1000L);
        }
    };

    public TimeBar(Context context) {
        super(context);
    }

    public void start() {
        // Removing first makes a second start restart the loop instead of running two loops.
        removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
    }
}
