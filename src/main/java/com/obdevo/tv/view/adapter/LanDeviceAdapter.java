package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.util.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the LAN screen: each device's name and address.
 */
public class LanDeviceAdapter extends BaseAdapter {
    private final Context context;
    private List<SmbDeviceBean> devices = new ArrayList<SmbDeviceBean>();

    public LanDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<SmbDeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lan_device_item, parent, false);
            SdkInitializer.initView(convertView);
        }
        SmbDeviceBean device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.lan_device_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.lan_device_address)).setText(device.getAddress());
        return convertView;
    }
}
