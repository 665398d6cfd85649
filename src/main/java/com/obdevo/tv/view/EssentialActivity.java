/*
 * Shows AppStoreManager's app list in a grid. The list arrives either from a loadItems callback or
 * from an AppListEvent, and both paths end in showItems, which refills one list shared with the
 * adapter. Whenever a download is active, showItems schedules another load one second later, so
 * the grid keeps polling until no download remains or the screen pauses. bindApp and openApp are
 * static so any view with the store_* ids can use them, and both check the app's state in the same
 * order.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdevo.clean.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.appstore.AppItem;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.appstore.DownloadState;
import com.obdevo.tv.business.download.DownloadInitializer;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.view.adapter.ItemListAdapter;
import com.obdevo.tv.view.model.AppViewItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the store's apps. A click opens an installed app, installs a downloaded one, cancels a
 * running download or starts one. While a download runs, the grid refreshes every second.
 */
public class EssentialActivity extends BaseActivity {
    /**
     * The store_app drawable stands in while loading, for an empty URL and on failure. Icons are
     * cached in memory and on disk.
     */
    private static final DisplayImageOptions ICON_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.store_app).showImageForEmptyUri(R.drawable.store_app)
            .showImageOnFail(R.drawable.store_app).cacheInMemory(true).cacheOnDisk(true).build();

    private GridView grid;
    private View emptyView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final List<AppViewItem> items = new ArrayList<AppViewItem>();
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending refresh.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            loadItems();
        }
    };

    /**
     * Each cell is drawn by bindApp.
     */
    private final ItemListAdapter<AppViewItem> adapter = new ItemListAdapter<AppViewItem>(R.layout.store_app_item, items) {
        @Override
        protected void bind(View view, AppViewItem app) {
            bindApp(view, app);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_essential;
    }

    /** The title of the list. */
    protected int getListTitle() {
        // Subclasses can override this to show a different title.
        return R.string.essential_category;
    }

    @Override
    protected void initViews() {
        setTitleRes(getListTitle());
        emptyView = findViewById(R.id.store_empty);
        grid = (GridView) findViewById(R.id.store_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openApp(EssentialActivity.this, items.get(position));
                // After a click the grid reloads in one second, showing the new download or
                // install state.
                scheduleRefresh();
            }
        });
        grid.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the pending refresh, which ends the polling loop until onResume loads
        // again.
        grid.removeCallbacks(refresher);
        // A list load still running is cancelled, so its callback does not refill a paused screen.
        AppStoreManager.getInstance().cancelListLoad();
    }

    private void loadItems() {
        AppStoreManager.getInstance().loadItems(new ResultCallback<List<AppViewItem>>() {
            @Override
            public void onResult(List<AppViewItem> result) {
                showItems(result);
            }
        });
    }

    private void showItems(List<AppViewItem> result) {
        // A null result clears the grid and shows the empty view.
        items.clear();
        if (result != null) {
            items.addAll(result);
        }
        // The adapter is notified after the list changes and before the empty view is updated.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // This is what keeps the grid polling: every load that still finds an active download
        // schedules the next one.
        if (AppStoreManager.getInstance().hasActiveDownload()) {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        // Any pending refresh is removed first, so there is at most one pending refresh at a time.
        grid.removeCallbacks(refresher);
        grid.postDelayed(refresher, 1000L);
    }

    @Subscribe
    public void onEvent(AppListEvent event) {
        // Only the first subscriber to see an unhandled event shows it, and it marks the event so
        // later subscribers skip it.
        if (!event.isHandled()) {
            event.markHandled();
            showItems(event.items);
        }
    }

    /**
     * Shows the app in the view's store_* views: icon, name, summary and what a click does, or
     * the progress of its download.
     */
    static void bindApp(View view, AppItem item) {
        ImageLoader.getInstance().displayImage(item.iconUrl, (ImageView) view.findViewById(R.id.store_icon), ICON_OPTIONS);
        ((TextView) view.findViewById(R.id.store_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.store_summary)).setText(item.summary);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.store_progress);
        TextView state = (TextView) view.findViewById(R.id.store_state);
        // The progress bar is hidden first and shown again only for a running download.
        progress.setVisibility(View.GONE);
        // Installed wins over any download state, so an installed app always shows "open".
        if (item.installed) {
            state.setText(R.string.store_open);
        } else if (item.downloadState == DownloadState.Downloaded) {
            state.setText(R.string.store_install);
        } else if (item.downloadState == DownloadState.Downloading) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(item.progress);
            state.setText(item.progress + "%  " + AppStoreManager.getInstance().getDownloadMessage(item.downloadUrl));
        } else {
            state.setText(R.string.store_download);
        }
    }

    /**
     * Opens the installed app, installs the downloaded apk, cancels the running download, or
     * starts downloading the app.
     */
    static void openApp(Activity activity, AppItem item) {
        if (item.installed) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item.packageName);
            // A package with no launchable activity returns null, and then the click does nothing.
            if (launch != null) {
                activity.startActivity(launch);
            }
        } else if (item.downloadState == DownloadState.Downloaded) {
            // The apk path is looked up from the download task keyed by the app's download URL.
            CleanManager.getInstance().install(DownloadInitializer.getInstance().getTask(item.downloadUrl).getPath());
        } else if (item.downloadState == DownloadState.Downloading) {
            AppStoreManager.getInstance().cancelDownload(item.downloadUrl);
        } else {
            AppStoreManager.getInstance().startDownload(item.downloadUrl);
        }
    }
}
