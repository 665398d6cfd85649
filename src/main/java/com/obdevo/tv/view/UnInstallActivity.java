/*
 * Grid of installed apps for uninstalling. initViews builds the adapter and requests the app list
 * from CleanManager through UnInstallAppListCallback. The selection listener uses highlightItem so
 * only the selected cell shows its uninstall button. The list reloads on a package event and again
 * 100 ms after resuming from a pause. showEmpty switches between the grid and the empty view and
 * always hides the scanning view.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.greenrobot.eventbus.Subscribe;
import com.obdevo.clean.R;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.util.AppInfo;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.adapter.UninstallAdapter;

public class UnInstallActivity extends BaseActivity {

	private GridView uninstallList;
	UninstallAdapter adapter;
	private boolean paused;
	private View emptyView;
	private View scanningView;

	/**
	 * Field initializers run before onCreate, so the listener already exists when super.onCreate
	 * calls initViews and setupList.
	 */
	protected AdapterView.OnItemSelectedListener itemSelectedListener = new UnInstallSelectionListener(this);

	// 供同包的监听类调用
	static void uninstall(UnInstallActivity activity, String packageName) {
		activity.startUninstall(packageName);
	}

	static void showEmpty(UnInstallActivity activity, boolean showEmpty) {
		activity.showEmptyState(showEmpty);
	}

	final void highlightItem(AdapterView<?> parent, View selectedView) {
		// getCount counts adapter items while getChildAt indexes only the views that exist; past
		// them it returns null, hence the check.
		for (int i = 0; i < parent.getCount(); i++) {
			View itemView = parent.getChildAt(i);
			if (itemView != null) {
				itemView.findViewById(R.id.uninstall_btn).setVisibility(View.GONE);
			}
		}
		selectedView.findViewById(R.id.uninstall_btn).setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_uninstall;
	}

	@Override
	protected void initViews() {
		emptyView = findViewById(R.id.explorer_empty);
		scanningView = findViewById(R.id.scanning);
		setTitleRes(R.string.str_uninstall);
		// Starts false so the first onResume does not reload; setupList already loaded the list.
		paused = false;
		setupList();
	}

	private void setupList() {
		uninstallList = (GridView) findViewById(R.id.uninstall_list);
		adapter = new UninstallAdapter(this);
		uninstallList.setAdapter(adapter);
		uninstallList.setOnItemClickListener(new UnInstallItemClickListener(this));
		uninstallList.setFocusable(true);
		uninstallList.requestFocus();
		uninstallList.setOnItemSelectedListener(itemSelectedListener);
		loadUninstallList();
	}

	private void startUninstall(String packageName) {
		// Empty or null package names are skipped, and failures from the uninstall call are only
		// logged.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				AppInfo.uninstall(this, packageName);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			// Only a resume that follows a pause schedules the delayed reload, 100 ms later, on
			// the grid's message queue.
			uninstallList.postDelayed(new UnInstallRefreshRunnable(this), 100L);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	private void showEmptyState(boolean showEmpty) {
		if (showEmpty) {
			uninstallList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			uninstallList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			uninstallList.requestFocus();
		}
		// The scanning view is hidden in both cases, so this marks the end of loading.
		scanningView.setVisibility(View.GONE);
	}

	final void loadUninstallList() {
		CleanManager.getInstance().loadInstalledApps(new UnInstallAppListCallback(this));
	}

	@Subscribe
	public void onEvent(PackageEvent event) {
		if (!event.isHandled()) {
			event.markHandled();
			loadUninstallList();
		}
	}
}
