/*
 * Answers network questions from system services on the application context: whether there is an
 * active connection, the device's first usable IPv4 address, the connected Wi-Fi name, and
 * ANDROID_ID.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.obdevo.tv.GlobalApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) GlobalApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when no network is active, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static InetAddress getLocalAddress() throws SocketException {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Interfaces that are down and loopback interfaces are skipped, and they are visited
            // in the order the system enumerates them.
            if (!nif.isUp() || nif.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                // IPv6 addresses are passed over, so an interface with only IPv6 yields nothing.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * The SSID of the connected Wi-Fi without its quotes, or null when there is none.
     */
    public static String getWifiName() {
        WifiManager manager = (WifiManager) GlobalApplication.appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Both a missing SSID and the platform's UNKNOWN_SSID marker mean there is no name to
        // show.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // The system returns a UTF-8 SSID wrapped in double quotes, so "\"Home\"" becomes "Home".
        return info.getSSID().replace("\"", "");
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(GlobalApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
