/*
 * Carries the app store items to subscribers on the event bus; the first subscriber that uses the
 * list can mark it handled.
 */
package com.obdevo.tv.business.event;

import com.obdevo.tv.view.model.AppViewItem;

import java.util.List;

/**
 * The app store list was loaded from the server.
 */
public class AppListEvent extends HandledEvent {
    public final List<AppViewItem> items;

    public AppListEvent(List<AppViewItem> items) {
        this.items = items;
    }
}
