/*
 * Shows a secondary menu with four entries: settings, update check, about and essential. Each
 * button's click calls a small method that starts an activity or runs an action, and every button
 * shares one focus highlighter. The essential entry is shown only while AppStoreManager has
 * database data. Its visibility is checked when the buttons are bound and checked again on each
 * AppListEvent.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import com.umeng.update.UmengUpdateAgent;
import com.obdevo.clean.R;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.view.helper.CleanHelper;
import com.obdevo.tv.view.helper.FocusHighlighter;
import com.obdevo.tv.view.model.CategoryType;

public class MoreActivity extends BaseActivity implements View.OnFocusChangeListener{

	private View updateButton;
	private View settingButton;
	private View aboutButton;
	private View essentialButton;
	
	/**
	 * Shared by all four buttons through onFocusChange.
	 */
	private FocusHighlighter focusHelper = new FocusHighlighter(this);
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.more_category);
		bindButtons();
		// Focus is requested after bindButtons, because settingButton is assigned there.
		settingButton.requestFocus();
	}
	
	private void bindButtons() {
		settingButton = findViewById(R.id.setting);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSettings();
			}
		});
		settingButton.setOnFocusChangeListener(this);
		updateButton = findViewById(R.id.update);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkUpdate();
			}
		});
		updateButton.setOnFocusChangeListener(this);
		// The about entry is bound to the view with id related.
		aboutButton = findViewById(R.id.related);
		aboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAbout();
			}
		});
		aboutButton.setOnFocusChangeListener(this);
		essentialButton = findViewById(R.id.essential);
		essentialButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openEssential();
			}
		});
		essentialButton.setOnFocusChangeListener(this);
		
		
		// Runs last, after essentialButton is assigned, because it sets that button's visibility.
		updateEssentialVisibility();
	}
	/**
	 * Visible exactly when the store has database data, checked again on every call.
	 */
	private void updateEssentialVisibility() {
		AppStoreManager appManager = AppStoreManager.getInstance();
		if(!appManager.hasDbData()) {
			essentialButton.setVisibility(View.GONE);
		} else {
			essentialButton.setVisibility(View.VISIBLE);
		}
	}
	final void openSettings() {
		try {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	final void checkUpdate() {//检测更新
		startUpdate();
	} 
	final void showAbout() {
		CleanHelper.openAbout(this, this.getResources());
	}
	private void trackCategory(CategoryType categoryType) {
		Analytics.logEvent("category_index", "index", categoryType.name().toUpperCase());
	}
	
	/**
	 * Logs the same category event as the home screen, but unlike switchCategory it writes nothing
	 * to Prefs.
	 */
	final void openEssential() {
		trackCategory(CategoryType.Essential);
		try {
			Intent intent = new Intent(this, EssentialActivity.class);
			startActivity(intent);
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	

	private void startUpdate() {
		// The update agent is set up before the check: no download listener, any network rather
		// than only wifi, and no automatic popup. Analytics is then turned on and the check
		// starts.
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		Analytics.setEnabled(this, true);
		UmengUpdateAgent.update(this);
	}

	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			focusHelper.highlight(view);
		}		
	}
	@Subscribe
	public void onEvent(AppListEvent event) {
		if (!event.isHandled()) {
			event.markHandled();
			// Only the essential entry's visibility is refreshed; the event's items are not read
			// here.
			updateEssentialVisibility();
			
		}
	}
}
