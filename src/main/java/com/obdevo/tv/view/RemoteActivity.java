/*
 * Lets the user start and stop FTPServerService from this screen, and shows the ftp address while
 * the server is running. refreshUi reads the local address, checks whether the network is ready,
 * and checks whether the service is running. It then updates the labels, and stops the service
 * whenever the network no longer supports it. toggleServer handles the button and the Enter key,
 * and checks the storage root, the network and write access before starting. Every start or stop
 * posts an FtpStateEvent. The network listener and the wifi broadcast receiver are registered and
 * unregistered across the lifecycle methods.
 */
package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.clean.R;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.util.Toast2;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.FtpState;
import com.obdevo.tv.business.event.FtpStateEvent;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.view.helper.FileOpener;

import ftp.Logger;
import ftp.NetworkStateWatcher;

import java.net.InetAddress;

public class RemoteActivity extends BaseActivity {
    private TextView ipAddressText;
    private TextView instructionText;
    private TextView instructionPreText;
    private View startStopButton;

    /**
     * Passed to NetworkStateWatcher on start, resume and in initViews, and removed on pause, stop
     * and destroy.
     */
    public RemoteMessageHandler serverListener = new RemoteMessageHandler(this);
    protected Logger logger = new Logger(getClass().getName());
    
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    BroadcastReceiver wifiReceiver = new RemoteWifiStateReceiver(this);

    /**
     * 处理网络状态和ftp服务状态的改变
     */
	public void refreshUi() {
        logger.log(Log.DEBUG, "Updating UI", true);
        InetAddress localAddress = null;
        // A failed lookup is logged and leaves the address null, which the checks below treat as
        // having no network.
        try {
			localAddress = NetworkUtils.getLocalAddress();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		boolean wifiReady = isNetworkReady(localAddress);
        boolean running = FTPServerService.isRunning();
        
        if (running) {// ftp server is running
        	logger.log(Log.DEBUG, "updateUi: server is running", true);
        	if( localAddress != null ) {
        		// The port is shown only when it is not 21. For example, port 2121 adds ":2121"
        		// after the host, while port 21 adds nothing.
        		this.ipAddressText.setText("ftp://" + localAddress.getHostAddress() + (FTPServerService.getPort() == 21 ? "" : ":" + FTPServerService.getPort()));
        	} else{
        		// wifi network offline, should kill ftp server 
        		Context context = getApplicationContext();
            	// A running server with no local address is stopped, and an OFF event is posted so
            	// other listeners learn of the change.
            	context.stopService( new Intent(context, FTPServerService.class));
            	EventBus.post(new FtpStateEvent(FtpState.OFF));
            	this.ipAddressText.setText("");
        	}
        	
        }
        
        TextView startStopTextView = (TextView) findViewById(R.id.start_stop_button_text);
        if (wifiReady) {
            startStopTextView.setText(running ? R.string.stop_server : R.string.start_server);
        } else {	// wifi not ready
			// The service is checked again instead of reusing running, since the branch above may
			// already have stopped it.
			if(FTPServerService.isRunning()){
        		Context context = getApplicationContext();
            	context.stopService( new Intent(context, FTPServerService.class));
            	EventBus.post(new FtpStateEvent(FtpState.OFF));
        	}
        	startStopTextView.setText(R.string.no_wifi);
            startStopTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        // These use running as it was read at the top of the method.
        this.ipAddressText.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
        this.instructionText.setVisibility(running ? View.VISIBLE : View.GONE);
        this.instructionPreText.setVisibility(running ? View.GONE : View.VISIBLE);
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_remote;
	}
	
	@Override
	protected void initViews() {
		ipAddressText = (TextView) findViewById(R.id.ip_address);
		instructionText = (TextView) findViewById(R.id.instruction);
		instructionPreText = (TextView) findViewById(R.id.instruction_pre);
		startStopButton = findViewById(R.id.start_stop_button);
		startStopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toggleServer();
			}
		});
		setTitleRes(R.string.remote_category);
		
		// The labels are filled once the views are found and before the network listener is
		// registered.
		refreshUi();
		NetworkStateWatcher.register(serverListener);
		startStopButton.setFocusable(true);
		startStopButton.requestFocus();
	}
	
	final void toggleServer() {
		// The path is reset to null before the root directory is read; if the root is not a
		// directory, the click does nothing.
		FileOpener.setPath(null);
        if (!FileOpener.getRootDir().isDirectory()) {
            return;
        }
        
        InetAddress localAddress = null;
        try {
			localAddress = NetworkUtils.getLocalAddress();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
        if (!isNetworkReady(localAddress)) {
            // Without a usable network the server is not started. Wifi settings are opened
            // instead, and a toast is shown only if that activity cannot be launched.
            if (!openWifiSettings()) {
            	Toast2.show(R.string.go_settings_wifi);
            }
            return;
        }
        
        
        Context context = getApplicationContext();
        Intent intent = new Intent(context, FTPServerService.class);
        boolean isRunning = FTPServerService.isRunning();
        
        if (isRunning) {
        	context.stopService(intent);
			EventBus.post(new FtpStateEvent( FtpState.OFF));
        } else if (!showStorageWarning()) {
        	context.startService(intent);
			// The ON event is posted right after startService returns, without waiting for the
			// service to report that it is running.
			EventBus.post(new FtpStateEvent( FtpState.ON));

        }
	}
	
	
	
	private boolean openWifiSettings() {
		boolean ret = true;
		try {
	        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
	        startActivity(intent);
	    } catch(Exception e) {
	        ret = false;
	    }

	    return ret;
	}

	@Override
    public void onStart() {
        super.onStart();
        NetworkStateWatcher.register(serverListener);
        refreshUi();
    }
    @Override
    public void onResume() {
        super.onResume();
        NetworkStateWatcher.register(serverListener);
	    refreshUi();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
	    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateWatcher.unregister(serverListener);
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkStateWatcher.unregister(serverListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkStateWatcher.unregister(serverListener);
    }

	
	
	private boolean isNetworkReady(InetAddress localAddress) {
		// An address counts as connected only if it is non-null and its host text is non-empty. A
		// connected address is still rejected when the active network is mobile or unavailable.
		boolean connected = localAddress != null && !localAddress.getHostAddress().equals("");
		if(connected && (isMobileNetwork() || !isNetworkAvailable()) ) {
			return false;
		}
		return connected;
	}
	
	/**
	 * get whether network available or not
	 */
	private boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = getActiveNetwork();
		// getActiveNetworkInfo returns null when no network is active, so both helpers check for
		// null first.
		return ( activeNetworkInfo != null && activeNetworkInfo.isAvailable());
	}
	/**
	 * get whether is mobile network or not
	 */
	private boolean isMobileNetwork() {
		NetworkInfo activeNetworkInfo = getActiveNetwork();
		return (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}
	/**
	 * return current active network info
	 */
	private NetworkInfo getActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
	}
	private boolean showStorageWarning() {
        // A null result from ensureWritable means the storage root cannot be written.
        if (FileUtils.ensureWritable(FileOpener.getRootDir().getPath()) == null) {
            Toast toast = Toast.makeText(this, R.string.storage_warning, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
            return true;
        }
        return false;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter toggles the server and consumes the key. Every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_ENTER ) {
			toggleServer();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
