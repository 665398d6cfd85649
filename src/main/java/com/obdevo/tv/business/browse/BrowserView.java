/*
 * Operations a file-browsing screen provides: reading, clearing and showing its item list,
 * signalling changes, toggling a loading state, and returning its Activity.
 */
package com.obdevo.tv.business.browse;

import android.app.Activity;

import java.util.List;

public interface BrowserView {
    public List<FileItem> getItems();

    public void clearItems();

    public void showItems(List<FileItem> items);

    public void notifyChanged();

    public void showLoading(boolean show);

    public Activity getActivity();
}
