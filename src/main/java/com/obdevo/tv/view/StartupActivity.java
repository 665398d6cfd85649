/*
 * Launch entry screen that either shows a splash or routes straight on. With no "open" extra and
 * splash enabled, it shows the splash layout and starts StartupWarmupTask with the start time.
 * Otherwise it routes by intent right away. Routing sends intents without "open" to the home
 * activity and matches "open" against CategoryType names. A File category with no path opens the
 * volume screen, and other matches store explorer settings and open the file explorer. The
 * package-visible final methods expose splash timing, a wake-up broadcast, the background service
 * start and routing to other classes.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.obdevo.clean.R;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.HomeActivityResolver;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.helper.FileOpener;

import java.io.File;

/**
 * 应用启动入口页
 */
public class StartupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchNext();
	}

	private boolean hasOpenExtra() {
		Intent intent = getIntent();
		// Safe on a null intent; an empty "open" string counts as absent.
		return intent != null && !TextUtils.isEmpty(intent.getStringExtra("open"));
	}

	final void waitForSplash(long startTime) {
		if (shouldShowSplash()) {
			// The splash is held for at least 2000 ms in total. For example, if 500 ms have
			// passed, this sleeps 1500 ms. Sleep blocks the calling thread, and an interrupt is
			// logged and cuts the wait short.
			long duration = System.currentTimeMillis() - startTime;
			if (duration < 2000L) {
				try {
					Thread.sleep(2000L - duration);
				} catch (InterruptedException e) {
					ErrorLogger.log(e);
				}
			}
		}
	}

	private boolean shouldShowSplash() {
		return !hasOpenExtra() && AppConfig.splashEnabled;
	}

	// 执行跳转
	private void launchNext() {
		if (shouldShowSplash()) {
			setContentView(R.layout.avtivity_startup);
			long startTime = System.currentTimeMillis();
			new StartupWarmupTask(this, startTime).execute();
		} else {
			routeByIntent();
		}

	}

	final void sendWakeupBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.google.android.x.SERVICE_WAKEUP");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		GlobalApplication.appContext.sendBroadcast(intent);
	}

	final void startBackgroundService() {
		try {
			Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
			// Starts the background service with action 1; a failure to start is logged.
			intent.putExtra("action", 1);
			GlobalApplication.appContext.startService(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// 根据启动意图跳转
	final void routeByIntent() {
		if (!hasOpenExtra()) {
			startHomeActivity();
			return;
		}

		String curPath = getIntent().getStringExtra("path");
		String category = getIntent().getStringExtra("open");

		// category is non-null here because hasOpenExtra passed. Matching is exact and
		// case-sensitive against enum names, and an unmatched value starts nothing, so this screen
		// stays open.
		if (category.equals(CategoryType.File.name())) {
			// 打开文件管理
			if (TextUtils.isEmpty(curPath)) {
				openVolumeActivity();
			} else {
				openCategory(curPath, CategoryType.File);
			}
		} else if (category.equals(CategoryType.Apk.name())) {
			// 打开应用管理
			openCategory(curPath, CategoryType.Apk);
		} else if (category.equals(CategoryType.Video.name())) {
			// 打开视频管理
			openCategory(curPath, CategoryType.Video);
		} else if (category.equals(CategoryType.Image.name())) {
			// 打开图片管理
			openCategory(curPath, CategoryType.Image);
		} else if (category.equals(CategoryType.Music.name())) {
			// 打开音乐管理
			openCategory(curPath, CategoryType.Music);
		}
	}

	private void startHomeActivity() {
		try {
			Intent homeIntent = new Intent(this, HomeActivityResolver.getHomeActivity());
			// Passes the launch intent's data URI on to the home screen.
			homeIntent.setData(getIntent().getData());
			startActivity(homeIntent);
			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// 打开指定路径下的分类页
	private void openCategory(String curPath, CategoryType categoryType) {
		try {
			if (categoryType == CategoryType.File) {
				// File opens in Normal mode and every other category in Open mode. Mode and
				// category are stored as enum ordinals, so reordering either enum changes what
				// stored values mean.
				Prefs.put("s_f_m", ExplorerMode.Normal.ordinal());
			} else {
				Prefs.put("s_f_m", ExplorerMode.Open.ordinal());
			}

			Prefs.put("s_category", categoryType.ordinal());
			// The path is stored and opened only when it is non-empty; otherwise the explorer
			// starts without a saved path being written.
			if (!TextUtils.isEmpty(curPath)) {
				Prefs.put("s_exp_cur_file_path", curPath);
				FileOpener.open(new File(curPath));
			}

			Intent intent = new Intent(this, FileExplorerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void openVolumeActivity() {
		try {
			Intent intent = new Intent(this, VolumeActivity.class);
			startActivity(intent);
			finish();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Back is swallowed, so the splash cannot be dismissed by the user.
	 */
	@Override
	public void onBackPressed() {
		// disable back.
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
