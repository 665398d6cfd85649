/*
 * Robolectric tests of the WeiXin screen. Wi-Fi details and the device id are faked through
 * Robolectric before the screen starts and are then read back from its views. The title bar's
 * spinner and back arrow are driven directly.
 */
package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.GlobalApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeiXinActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Test
    public void showsTheWifiNameSignalAndDeviceId() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in quotes, and the screen must show the name without them.
        shadowOf(info).setSSID("\"HomeNet\"");
        // Any id other than -1, which Android uses for no network.
        shadowOf(info).setNetworkId(1);
        WifiManager wifi = (WifiManager) GlobalApplication.appContext.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // The device id on screen is expected to be this ANDROID_ID.
        Settings.Secure.putString(GlobalApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        WeiXinActivity activity = screens.start(WeiXinActivity.class);
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_title).getVisibility());
        assertEquals("a1b2c3", ((TextView) activity.findViewById(R.id.device_id)).getText().toString());
        // The signal indicator is the second child of title_right.
        View signal = ((ViewGroup) activity.findViewById(R.id.title_right)).getChildAt(1);
        assertEquals(View.VISIBLE, signal.getVisibility());
        // After Wi-Fi is turned off, the signal icon must be hidden once five seconds of
        // main-looper time have passed.
        wifi.setWifiEnabled(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, signal.getVisibility());
    }

    @Test
    public void titleBarShowsTheSpinnerAndABackArrow() {
        WeiXinActivity activity = screens.start(WeiXinActivity.class);
        View loading = activity.findViewById(R.id.title_loading);
        activity.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        activity.hideLoading();
        assertEquals(View.GONE, loading.getVisibility());

        // The title icon acts as the back arrow and must finish the screen.
        activity.findViewById(R.id.title_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
