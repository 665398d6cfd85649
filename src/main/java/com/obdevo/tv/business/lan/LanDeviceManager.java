package com.obdevo.tv.business.lan;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class LanDeviceManager {
    private static final LanDeviceManager instance = new LanDeviceManager();
    public static LanDeviceManager getInstance() { return instance; }
    public void searchDevices(ResultCallback<List<SmbDeviceBean>> callback) { throw new UnsupportedOperationException(); }
    public boolean hasCachedDevices() { throw new UnsupportedOperationException(); }
}
