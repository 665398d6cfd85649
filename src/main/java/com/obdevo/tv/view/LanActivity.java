/*
 * Scans are started by startScan on every resume and by the Rescan action. The Timer's
 * LanRefreshTimerTask repeats the search until onPause, onDestroy or resetScan cancels it. A
 * device click runs the saved login through LanLoginResultCallback. showLoginDialog and connect
 * then pass the address and credentials to LanDeviceManager.login, whose LanConnectResultCallback
 * follows. openDevice hands the share over to FileExplorerActivity through prefs.
 */
package com.obdevo.tv.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdevo.clean.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.lan.LanDeviceManager;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.util.SdkInitializer;
import com.obdevo.tv.view.adapter.LanDeviceAdapter;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.LanAction;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Computers on the local network that share files. The list is searched on resume and refreshed
 * every 10 s; a click logs in (with the saved login, else through a dialog) and opens the
 * device's shares in the explorer. The menu key shows the Rescan button.
 */
public class LanActivity extends BaseActivity {
    /**
     * The first refresh comes 10 s after startScan, and the refreshes repeat every 10 s after
     * that.
     */
    private static final long REFRESH_PERIOD = 10000L;

    static boolean scanStarted;
    LanDeviceAdapter deviceAdapter;
    /**
     * Built on the first showLoginDialog and reused afterwards; the three views below belong to it
     * and stay null until then.
     */
    Dialog loginDialog;
    View connectButton;
    EditText usernameEdit;
    EditText passwordEdit;
    private View scanningView;
    private View menuPanel;
    private View rescanButton;
    private Timer refreshTimer;

    /**
     * Static wrapper so code that holds only the activity reference can switch the loading
     * indicator.
     */
    static void setLoading(LanActivity activity, boolean loading) {
        activity.showLoading(loading);
    }

    static void openDevice(LanActivity activity, String address) {
        Prefs.put("s_category", CategoryType.File.ordinal());
        Prefs.put("s_f_m", ExplorerMode.Normal.ordinal());
        Prefs.put("s_exp_cur_file_path", "smb://" + address + "/");
        activity.startActivity(new Intent(activity, FileExplorerActivity.class));
    }

    static void onDeviceClick(LanActivity activity, SmbDeviceBean device) {
        // The saved login for the address is handed directly to LanLoginResultCallback.onResult,
        // on the calling thread.
        new LanLoginResultCallback(activity, device.getAddress()).onResult(LanDeviceManager.getInstance().getSavedLogin(device.getAddress()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lan;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.lan_category);
        scanningView = findViewById(R.id.lan_scanning);
        menuPanel = findViewById(R.id.lan_menu);
        rescanButton = findViewById(R.id.lan_rescan);
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
                onAction(LanAction.RESCAN);
            }
        });
        ListView listView = (ListView) findViewById(R.id.lan_list);
        deviceAdapter = new LanDeviceAdapter();
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new LanItemClickListener(this));
        listView.setOnKeyListener(new LanKeyListener(this, listView));
    }

    private void onAction(LanAction action) {
        // Only an action that EnumSwitchMap.LAN_ACTION maps to 1 does anything; every other action
        // is ignored.
        switch (EnumSwitchMap.LAN_ACTION[action.ordinal()]) {
            case 1:
                // resetScan cancels the old timer and clears the rows before startScan begins a
                // new search and timer, and then a second search reports to RescanCallback.
                resetScan();
                startScan();
                LanDeviceManager.getInstance().searchDevices(new RescanCallback(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new search and timer, and onPause cancels the timer, so only one
        // timer runs while the screen is shown.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRefresh();
    }

    /**
     * Safe to call repeatedly: the null check and reset make a second call do nothing.
     */
    private void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    void setScanning(boolean scanning) {
        scanningView.setVisibility(scanning ? View.VISIBLE : View.GONE);
    }

    void resetScan() {
        cancelRefresh();
        // A new empty list replaces the adapter's rows, and notifyDataSetChanged then clears the
        // screen.
        deviceAdapter.setDevices(new ArrayList<SmbDeviceBean>());
        deviceAdapter.notifyDataSetChanged();
        setScanning(true);
    }

    void startScan() {
        setLoading(this, true);
        LanDeviceManager.getInstance().searchDevices(new LanDevicesCallback(this));
        // A daemon timer thread, so its tasks run off the main thread.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new LanRefreshTimerTask(this), REFRESH_PERIOD, REFRESH_PERIOD);
    }

    void toggleMenu() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        } else {
            menuPanel.setVisibility(View.VISIBLE);
            rescanButton.requestFocus();
        }
    }

    void showLoginDialog(String address, String username, String password) {
        if (loginDialog == null) {
            View content = getLayoutInflater().inflate(R.layout.lan_login_dialog, null);
            SdkInitializer.initView(content);
            usernameEdit = (EditText) content.findViewById(R.id.lan_username);
            passwordEdit = (EditText) content.findViewById(R.id.lan_password);
            connectButton = content.findViewById(R.id.lan_connect);
            loginDialog = new Dialog(this);
            loginDialog.setContentView(content);
        }
        // The reused dialog gets its title, fields and click listener again on every show, so it
        // always reflects the address passed now.
        loginDialog.setTitle(address);
        usernameEdit.setText(username);
        passwordEdit.setText(password);
        connectButton.setOnClickListener(new LanLoginClickListener(this, address));
        loginDialog.show();
    }

    void connect(String username, String password, String address) {
        // The button exists only after the dialog has been shown once; nothing here enables it
        // again.
        if (connectButton != null) {
            connectButton.setEnabled(false);
        }
        // login takes the address first, while connect takes it last.
        LanDeviceManager.getInstance().login(address, username, password,
                new LanConnectResultCallback(this, address, username, password));
    }
}
