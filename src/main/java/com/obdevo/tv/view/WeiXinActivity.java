/*
 * Info screen that shows the Wi-Fi network name and the device id, refreshed on every resume. With
 * no Wi-Fi name, both the name and its title are hidden. An empty device id shows the wx_geting
 * placeholder string until a later resume finds a value.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.util.NetworkUtils;

public class WeiXinActivity extends BaseActivity {

	private TextView wifiNameText;
	private TextView deviceIdText;
	private View wifiTitleView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weixin;
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.wx_category);
		wifiNameText = (TextView) findViewById(R.id.wifi_name);
		deviceIdText = (TextView) findViewById(R.id.device_id);
		wifiTitleView = findViewById(R.id.wifi_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshInfo();
	}

	private void refreshInfo() {
		// WiFi名称
		showWifiName(NetworkUtils.getWifiName());
		// 电视机Device Id
		String deviceId = NetworkUtils.getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			deviceIdText.setText(R.string.wx_geting);
		} else {
			deviceIdText.setText(deviceId);
		}
	}

	private void showWifiName(String wifiName) {
		if (TextUtils.isEmpty(wifiName)) {
			wifiNameText.setVisibility(View.GONE);
			wifiTitleView.setVisibility(View.GONE);
		} else {
			wifiTitleView.setVisibility(View.VISIBLE);
			wifiNameText.setVisibility(View.VISIBLE);
			wifiNameText.setText(wifiName);
		}
	}
}
