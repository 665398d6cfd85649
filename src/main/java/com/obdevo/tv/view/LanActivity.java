package com.obdevo.tv.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.view.adapter.LanDeviceAdapter;

// PLACEHOLDER signatures: to be written in full.
public class LanActivity extends BaseActivity {
    static boolean scanStarted;
    LanDeviceAdapter deviceAdapter;
    Adapter deviceList;
    Dialog loginDialog;
    View connectButton;
    EditText usernameEdit;
    EditText passwordEdit;

    static void setLoading(LanActivity activity, boolean loading) { }
    static void openDevice(LanActivity activity, String address) { }
    static void onDeviceClick(LanActivity activity, SmbDeviceBean device) { }
    void setScanning(boolean scanning) { }
    void resetScan() { }
    void startScan() { }
    void toggleMenu() { }
    void showLoginDialog(String address, String username, String password) { }
    void connect(String username, String password, String address) { }

    @Override
    protected int getLayoutId() { throw new UnsupportedOperationException(); }
    @Override
    protected void initViews() { }
}
