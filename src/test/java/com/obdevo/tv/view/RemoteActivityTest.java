package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.view.helper.FileOpener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();


    @Test
    public void onMobileDataTheButtonLeadsToWifiSettings() {
        ConnectivityManager manager = (ConnectivityManager) GlobalApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FileOpener.open(Environment.getExternalStorageDirectory());
        RemoteActivity activity = screens.start(RemoteActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.start_stop_button_text);
        assertEquals(activity.getString(R.string.no_wifi), text.getText().toString());

        activity.findViewById(R.id.start_stop_button).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
