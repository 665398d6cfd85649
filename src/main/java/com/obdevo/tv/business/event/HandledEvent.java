/*
 * Gives bus events a one-way handled flag: subscribers check isHandled before acting and call
 * markHandled once they do.
 */
package com.obdevo.tv.business.event;

/**
 * An event that the first subscriber to act on it marks as handled, so the others skip it.
 */
public abstract class HandledEvent {
    private boolean handled;

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        handled = true;
    }
}
