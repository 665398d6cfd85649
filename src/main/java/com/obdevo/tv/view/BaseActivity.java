/*
 * Abstract base for the app's screens that builds a shared title bar and runs the common lifecycle
 * work. onCreate sets the subclass layout, builds the title bar, then calls the subclass
 * initViews. On the exact home class it also turns off the analytics session and requests an
 * update check. onResume starts the clock and Wi-Fi widgets, syncs the FTP icon and registers on
 * the event bus, and onPause undoes this. On the home screen, back needs a second press to exit;
 * that second press finishes the activity and stops a running FTP service.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.obdevo.clean.R;
import com.obdevo.pushsdk.PushManager;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.FtpState;
import com.obdevo.tv.business.event.FtpStateEvent;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.HomeActivityResolver;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.SdkInitializer;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;
import com.obdevo.tv.view.ui.TitleBarView;

/**
 * 公用抽象Activity，支持标题栏
 */
public abstract class BaseActivity extends Activity {

	private TitleBarView titleBar;
	private ExitHandler exitHandler = new ExitHandler(this);
	/**
	 * Set by the first back press on the home screen; while it is true, handleExit treats the next
	 * press as a confirmed exit. It is package-visible, so other classes in the package can reach
	 * it.
	 */
	boolean exitPending;
	private TimeBar timeBar;
	private WifiSignal wifiSignal;
	private ImageView ftpIcon;
	private View loadingView;
	private Animation loadingAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		// The title bar must exist before initViews runs, because subclasses call setTitleRes or
		// setIcon from there and these dereference titleBar.
		initTitleBar();
		initViews();
		SdkInitializer.initView(getWindow().getDecorView());

		// The check uses exact class equality, so a subclass of the home class does not count as
		// the home screen.
		if (getClass().equals(HomeActivityResolver.getHomeActivity())) {
			//如果是应用首页
			Analytics.setSessionEnabled(this, false);
			UmengUpdateAgent.update(this);
		}
		if (AppConfig.pushEnabled) {
			PushManager.getInstance().init(this);
			PushManager.getInstance().start(this);
		}
	}

	protected void setIcon(int logoResId) {
		titleBar.getIconView().setImageResource(logoResId);
	}

	protected void setBackListener(View.OnClickListener listener) {
		titleBar.getBackButton().setOnClickListener(listener);
	}

	protected void setTitleRes(int titleRes) {
		// The home screen always shows the app name and ignores titleRes.
		if (getClass().equals(HomeActivityResolver.getHomeActivity())) {
			titleBar.getTitleView().setText(R.string.app_name);
		} else {
			titleBar.getTitleView().setText(titleRes);
		}
	}

	protected void setTitleText(String title) {
		titleBar.getTitleView().setText(title);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	private void initTitleBar() {
		boolean isHome = getClass().equals(HomeActivityResolver.getHomeActivity());
		// The home screen gets the logo in the icon slot, and every other screen gets a back
		// arrow.
		titleBar = new TitleBarView(this, null, isHome ? R.drawable.logo : R.drawable.title_back);
		timeBar = titleBar.getTimeBar();
		ftpIcon = titleBar.getFtpIconView();
		wifiSignal = titleBar.getWifiSignalView();
		loadingView = titleBar.getLoadingView();
		// 设置返回按钮监听
		if (!isHome) {
			// Home has no back listener, because its back handling goes through onKeyDown and
			// handleExit instead.
			titleBar.getBackButton().setOnClickListener(new BackPressClickListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (timeBar != null) {
			timeBar.start();
		}
		if (wifiSignal != null) {
			wifiSignal.start();
		}
		if (ftpIcon != null) {
			// The icon is read from the service state here because FTP events posted while paused
			// are missed; the bus is unregistered in onPause.
			ftpIcon.setVisibility(FTPServerService.isRunning() ? View.VISIBLE : View.GONE);
		}
		EventBus.register(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timeBar != null) {
			timeBar.stop();
		}
		if (wifiSignal != null) {
			wifiSignal.stop();
		}
		EventBus.unregister(this);
		MobclickAgent.onPause(this);
	}

	@Subscribe
	public void onEvent(FtpStateEvent event) {
		// The first subscriber to receive an event marks it handled, so any later receiver of the
		// same event leaves its icon unchanged.
		if (!event.isHandled()) {
			event.markHandled();
			if (event.state == FtpState.ON) {
				ftpIcon.setVisibility(View.VISIBLE);
			} else {
				ftpIcon.setVisibility(View.GONE);
			}
		}
	}

	private void createLoadingAnimation() {
		// The animation turns from 360 to 0 degrees around the view centre, so it spins
		// counter-clockwise at one turn per 650 ms and repeats until cleared.
		loadingAnimation = new RotateAnimation(360.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(650L);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
	}

	// 启动动画
	private void startLoadingAnimation() {
		// Created lazily on first use and then reused for every later show.
		if (loadingAnimation == null) {
			createLoadingAnimation();
		}
		loadingView.startAnimation(loadingAnimation);
	}

	// 结束动画
	private void stopLoadingAnimation() {
		loadingView.clearAnimation();
	}

	protected void showLoading() {
		// The visibility check makes repeated show calls harmless: the animation is not restarted
		// while the view is already visible.
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			startLoadingAnimation();
		}
	}

	protected void hideLoading() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			stopLoadingAnimation();
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showLoading(boolean show) {
		if (show) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Screens other than home keep the default back behaviour; on home the key is consumed
			// and routed to the two-press exit.
			if (getClass() != HomeActivityResolver.getHomeActivity()) {
				return super.onKeyDown(keyCode, event);
			} else {
				handleExit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleExit() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(this, R.string.tip_exit_msg, Toast.LENGTH_SHORT).show();
			// What happens after message 1 arrives, 2000 ms later, is decided by exitHandler.
			exitHandler.sendEmptyMessageDelayed(1, 2000L);
		} else {
			// A second press finishes the screen, then stops the FTP service if it is running. It
			// posts an OFF event so any registered screen hides its icon, and any exception is
			// only logged.
			finish();
			try {
				if (FTPServerService.isRunning()) {
					Intent serviceIntent = new Intent(GlobalApplication.appContext, FTPServerService.class);
					GlobalApplication.appContext.stopService(serviceIntent);
					EventBus.post(new FtpStateEvent(FtpState.OFF));
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
