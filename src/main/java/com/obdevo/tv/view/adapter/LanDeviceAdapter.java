package com.obdevo.tv.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class LanDeviceAdapter extends BaseAdapter {
    public void setDevices(List<SmbDeviceBean> devices) { }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
