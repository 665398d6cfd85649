package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdevo.tv.business.appstore.AppItem;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class UninstallAdapter extends BaseAdapter {
    public UninstallAdapter(Context context) { }
    public void setApps(List<AppItem> apps) { }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
