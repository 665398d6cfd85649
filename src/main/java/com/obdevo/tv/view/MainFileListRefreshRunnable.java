/*
 * Delayed step queued by MainFileListCallback that redraws the focus highlight around the "all"
 * button.
 */
package com.obdevo.tv.view;

class MainFileListRefreshRunnable implements Runnable {
    final MainFileListCallback callback;

    MainFileListRefreshRunnable(MainFileListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Focus is checked again because it may have moved during the delay.
        if (callback.activity.allButton.isFocused()) {
            callback.activity.focusHighlighter.refresh();
        }
    }
}
