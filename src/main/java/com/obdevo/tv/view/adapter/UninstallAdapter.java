package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.business.appstore.AppItem;
import com.obdevo.tv.util.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps as tiles of their icon and name, from uninstall_item.
 */
public class UninstallAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<AppItem> apps = new ArrayList<AppItem>();

    public UninstallAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setApps(List<AppItem> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.uninstall_item, parent, false);
            SdkInitializer.initView(view);
        }
        AppItem app = apps.get(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.name);
        return view;
    }
}
