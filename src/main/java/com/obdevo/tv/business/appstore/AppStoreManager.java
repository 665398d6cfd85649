/*
 * Singleton that manages the store's essential-app list. It fetches the list from the server,
 * caches it in memory and in the AppInfoBean table, converts it to view items and starts or
 * cancels APK downloads through DownloadService. Tag 1 marks view-item loads and tag 2 marks
 * server fetches, both run through the inherited TaskQueue. A fetch flows from ListJob to
 * AppListLoader to LoadCallback, which saves the list and posts an AppListEvent. It also handles
 * package events, adding player association rows on install and deleting a package's rows on
 * uninstall.
 */
package com.obdevo.tv.business.appstore;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.appstore.request.ListRequest;
import com.obdevo.tv.business.download.DownloadInitializer;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.business.download.DownloadStatus;
import com.obdevo.tv.business.download.DownloadTask;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileNameEncoder;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.model.AppViewItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppStoreManager extends TaskQueue {
	private static final String TAG = AppStoreManager.class.getSimpleName();
	
	/**
	 * Package-visible so that ListJob can call it on a pool thread.
	 */
	AppListLoader loader = new AppListLoader();
	
	/**
	 * Created when the class loads, so the constructor's event bus registration happens exactly
	 * once.
	 */
	private static AppStoreManager instance = new AppStoreManager();
	
	/**
	 * In-memory cache. It is null until loadApps reads the database or saveApps stores a server
	 * list; once it is set, loadApps never reads the database again.
	 */
	private List<AppInfoBean> appList;
	
	private AppStoreManager() {
		EventBus.register(this);
	}
	
	public static AppStoreManager getInstance() {
		return instance;
	}
	
	/**
	 * 加载数据
	 */
	public void loadItems(ResultCallback<List<AppViewItem>> resultCallback) {
		// When the store is disabled the callback is never invoked.
		if (!AppConfig.appStoreEnabled)
			return ;
		
		// Exclusive tag 1: a new load cancels any earlier one still pending, so only the latest
		// callback fires.
		executeByTag(new QueryJob(this), resultCallback, 1, true);
	}
	
	/**
	 * 是否有本地数据
	 */
	public boolean hasDbData() {
		
		if (!AppConfig.appStoreEnabled) 
			return false;
		
		CommonDatabase commonDb = CommonDatabase.getInstance();
		long count = 0;
		try {
			// Any error leaves the count at zero, so the answer becomes false.
			count = commonDb.getDao(AppInfoBean.class).countOf();
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
		return count > 0;
	}
	
	/**
	 * 判断应用是否存在（已加载过）
	 */
	public boolean contains(String packageName) {
		return findApp(packageName) != null;
	}
	
	private AppInfoBean findApp(String packageName) {
		// Searches only the in-memory cache, so before any load this finds nothing even when the
		// database has rows.
		if (appList == null || TextUtils.isEmpty(packageName)) 
			return null;
		
		for (AppInfoBean info : appList) {
			if (info.getPackageName().equals(packageName))
				return info;
		}
		return null;
	}
	
	/**
	 * 是否含有活动下载
	 */
	public boolean hasActiveDownload() {
		if (appList == null)
			return false;
		
		for (AppInfoBean appInfo : appList) {
			// A task counts as active only while Running or Pending; finished or failed tasks do
			// not count.
			DownloadTask task = DownloadInitializer.getInstance().getTask(appInfo.getDownloadUrl());
			if (task != null 
					&& (task.getState() == DownloadStatus.Running || task.getState() == DownloadStatus.Pending))
				return true;
		}
		return false;
	}
	
	/**
	 * 强制更新
	 */
	public void refresh() {
		if (!AppConfig.appStoreEnabled)
			return ;
		
		queryAppList();
	}
	
	private String apkPath(String url) {
		// Resolves to downloadDir/essentialTag/<encoded url>.apk, so the same URL always maps to
		// the same file.
		return FileUtils.buildPath(DownloadInitializer.getInstance().getDownloadDir(), StorageConfig.essentialTag, FileNameEncoder.encode(url) + ".apk");
	}
	
	public boolean startDownload(String downloadUrl) {
		try {
			String destPath = apkPath(downloadUrl);
			Intent intent = new Intent(GlobalApplication.appContext, DownloadService.class);
			// Action 2 with a URL and a path starts a download in DownloadService; true only means
			// the service was started, not that the download succeeds.
			intent.putExtra("down_action", 2);
			intent.putExtra("down_url", downloadUrl);
			intent.putExtra("down_path", destPath);
			GlobalApplication.appContext.startService(intent);
			return true;
		}
		catch(Exception error) {
			ErrorLogger.log(error);
		}
		return false;
	}
	
	public void cancelDownload(String downloadUrl) {
		// Also cancels any tag 1 view-item load that is still in progress.
		cancelByTag(1);
		
		try {
			Intent intent = new Intent(GlobalApplication.appContext, DownloadService.class);
			// Action 3 asks the service to cancel the download for this URL; no path is needed.
			intent.putExtra("down_action", 3);
			intent.putExtra("down_url", downloadUrl);
			GlobalApplication.appContext.startService(intent);
		}
		catch(Exception error) {
			ErrorLogger.log(error);
		}
	}
	
	/**
	 * 取消
	 */
	public void cancelListLoad() {
		cancelByTag(1);
	}
	
	public String getDownloadMessage(String url) {
		DownloadTask task = DownloadInitializer.getInstance().getTask(url);
		// An empty message here, and -1 in getProgress, mark a URL that has no download task.
		if (task == null)
			return "";
		return task.getMessage();
	}
	
	public int getProgress(String url) {
		DownloadTask task = DownloadInitializer.getInstance().getTask(url);
		if (task == null)
			return -1;
		return task.getProgress();
	}
	
	/**
	 * 查询应用
	 */
	private void queryAppList() {
		// Returns early while a fetch is queued or running, so repeated refresh calls never start
		// parallel fetches.
		if (hasTag(2)) {
			Log.e(TAG, "has query task!");
			return ;
		}
		
		ListRequest listRequest = new ListRequest();
		listRequest.setPage(1);
		listRequest.setPageSize(-1);
		listRequest.setKind(0);
		listRequest.setClientId(Analytics.getClientId());
		executeByTag(new ListJob(this, listRequest), new LoadCallback(this), 2, true);
	}
	
	final List<AppInfoBean> loadApps() {
		// Once the cache is set it is returned as-is and the database is not read again.
		if (appList != null)
			return appList;
		
		List<AppInfoBean> appBeans = new ArrayList<AppInfoBean>();
		CommonDatabase commonDb = CommonDatabase.getInstance();
		try {
			Dao<AppInfoBean, Integer> dao = commonDb.getDao(AppInfoBean.class);
			// Rows are copied into a new list. If the query throws, an empty list is returned and
			// the cache stays null, so the next call tries the database again.
			List<AppInfoBean> rows = dao.queryForAll();
			for (AppInfoBean app : rows) {
				appBeans.add(app);
			}
			this.appList = appBeans;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
		return appBeans;
	}
	
	void saveApps(List<AppInfoBean> serverList) {
		if (serverList != null) {
			CommonDatabase commonDb = CommonDatabase.getInstance();
			try {
				Dao<AppInfoBean, Integer> dao = commonDb.getDao(AppInfoBean.class);
				// The clear and the inserts share one transaction. If any insert throws,
				// endTransaction runs without success, so the previous rows remain and appList is
				// not replaced.
				commonDb.getWritableDatabase().beginTransaction();
				
				commonDb.clearTable(AppInfoBean.class);
				
				for (AppInfoBean abean : serverList) 
					dao.create(abean);
				commonDb.getWritableDatabase().setTransactionSuccessful();
				appList = serverList;
			}
			catch(Exception error) {
				ErrorLogger.log(error);
			}
			finally {
				try {
					commonDb.getWritableDatabase().endTransaction();
				}
				catch (Exception ignore) {
					
				}
			}
			
			// Written whenever a non-null list arrives.
			Prefs.put("app_store_necessary_last_update_time", currentHourStamp());
		}
	}
	
	/**
	 * Day of year times 24 plus the hour of day; for example, day 3 at 05:00 gives 3*24+5 = 77.
	 */
	private int currentHourStamp() {
		Calendar cal = Calendar.getInstance();
		int stamp = cal.get(Calendar.DAY_OF_YEAR) * 24;
		stamp += cal.get(Calendar.HOUR_OF_DAY);
		return stamp;
	}
	
	/**
	 * Builds a fresh view item for every bean on each call, each one linked back to its bean
	 * through setAppInfo.
	 */
	List<AppViewItem> toItems(List<AppInfoBean> appBeans) {
		List<AppViewItem> items = new ArrayList<AppViewItem>();
		for (AppInfoBean abean : appBeans) {
			AppViewItem item = new AppViewItem(abean.getAppName(), 
					abean.getIcon(), abean.getDownloadUrl());
			item.setAppInfo(abean);
			items.add(item);
		}
		return items;
	}
	
	public AppViewItem findItem(String packageName) {
		// Converts the whole cached list on each call, reading the database first if the cache is
		// empty; returns null when no item has that package name.
		List<AppViewItem> items = toItems(loadApps());
		for (AppViewItem item : items) {
			if (item.packageName.equals(packageName))
				return item;
		}
		return null;
	}
	
	final void insertRelateInfo(String packageName) {
		// Only the player package gets association rows; any other package returns here.
		if (!packageName.equals(CleanManager.playerPackageName))
			return ;
		
		CommonDatabase commonDb = CommonDatabase.getInstance();
		if (commonDb != null) {
			try {
				commonDb.getWritableDatabase().beginTransaction();
				Dao<RelateInfoBean, Integer> relateDao = CommonDatabase.getInstance().getDao(RelateInfoBean.class);
				RelateInfoBean relateInfo = new RelateInfoBean();
				relateInfo.setPackageName(packageName);
				relateInfo.setClassName(CleanManager.playerClassName);
				
				relateInfo.setMime("audio/*");
				relateInfo.setScheme("file");
				relateDao.create(relateInfo);
				
				relateInfo.setScheme("http");
				relateDao.create(relateInfo);
				
				relateInfo.setMime("video/*");
				relateInfo.setScheme("file");
				relateDao.create(relateInfo);
				
				relateInfo.setScheme("http");
				relateDao.create(relateInfo);
				
				commonDb.getWritableDatabase().setTransactionSuccessful();
			}
			catch (SQLException error) {
				ErrorLogger.log(error);
			}
			finally {
				try {
					commonDb.getWritableDatabase().endTransaction();
				}
				catch(Exception ignore) {
				}
			}
		}
	}
	
	private void deleteRelateInfo(String packageName) {
		try {
			Dao<RelateInfoBean, Integer> relateDao = CommonDatabase.getInstance().getDao(RelateInfoBean.class);
			
			DeleteBuilder<RelateInfoBean, Integer> deleteBuilder = relateDao.deleteBuilder();
			// Removes every association row for the package, whatever its mime or scheme.
			deleteBuilder.where().eq("PACKAGE_NAME", packageName);
			
			deleteBuilder.delete();
		}
		catch(SQLException error) {
			ErrorLogger.log(error);
		}
	}
	
	@Subscribe
	public void onEvent(PackageEvent event) {
		// Only packages in the loaded list are handled; events for any other package are ignored.
		if (contains(event.packageName)) {//是否含有某个包名
			if (event.type == PackageEventType.Install) {
				if (contains(event.packageName)) {
					// The insert runs on the pool because it writes the database; no result is
					// used, so no callback is given.
					execute(new RelateJob(this, event), null);
					Analytics.trackEvent("essential", "installed", event.packageName);
				}
			}
			else if (event.type == PackageEventType.UnInstall) {
				if (contains(event.packageName))
					deleteRelateInfo(event.packageName);
			}
		}
	}
}
