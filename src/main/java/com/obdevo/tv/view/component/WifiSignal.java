/*
 * start and stop drive a self-reposting check on the view's own queue.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.obdevo.clean.R;

/**
 * Shows the Wi-Fi icon while a Wi-Fi connection exists, checked every 5 seconds while started.
 */
public class WifiSignal extends ImageView {
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // The system service is taken from the application context rather than the view's
            // context.
            WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Connected means Wi-Fi is on, connection info exists, and its network id is not
            // INVALID_NETWORK_ID.
            boolean connected = manager.isWifiEnabled() && manager.getConnectionInfo() != null
                    && manager.getConnectionInfo().getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID;
            setVisibility(connected ? VISIBLE : GONE);
            // Checks again every 5 s until stop removes the callback.
            postDelayed(this, 5000L);
        }
    };

    public WifiSignal(Context context) {
        super(context);
        setImageResource(R.drawable.wifi_signal);
    }

    public void start() {
        // Removing first keeps one loop even if start is called twice.
        removeCallbacks(check);
        check.run();
    }

    public void stop() {
        removeCallbacks(check);
    }
}
