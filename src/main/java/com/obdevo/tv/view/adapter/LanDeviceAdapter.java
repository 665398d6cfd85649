/*
 * Starts from an empty list that setDevices replaces.
 */
package com.obdevo.tv.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the LAN screen: each device's name and address.
 */
public class LanDeviceAdapter extends ItemListAdapter<SmbDeviceBean> {

    public LanDeviceAdapter() {
        super(R.layout.lan_device_item, new ArrayList<SmbDeviceBean>());
    }

    /**
     * Keeps the caller's list without copying and sends no change notice, so the caller must call
     * notifyDataSetChanged, as resetScan does.
     */
    public void setDevices(List<SmbDeviceBean> devices) {
        items = devices;
    }

    @Override
    protected void bind(View view, SmbDeviceBean device) {
        ((TextView) view.findViewById(R.id.lan_device_name)).setText(device.getName());
        ((TextView) view.findViewById(R.id.lan_device_address)).setText(device.getAddress());
    }
}
