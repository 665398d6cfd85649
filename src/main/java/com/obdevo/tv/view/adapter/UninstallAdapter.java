/*
 * Used by ChooserDialog to show the apps it offers, with rows filled only by bind.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.business.appstore.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps as tiles of their icon and name, from uninstall_item.
 */
public class UninstallAdapter extends ItemListAdapter<AppItem> {

    public UninstallAdapter(Context context) {
        super(R.layout.uninstall_item, new ArrayList<AppItem>());
    }

    /**
     * The list is kept by reference, so positions in the grid index the same list the caller
     * holds, as ChooserDialog relies on.
     */
    public void setApps(List<AppItem> apps) {
        items = apps;
    }

    @Override
    protected void bind(View view, AppItem app) {
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.name);
    }
}
