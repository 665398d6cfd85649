/*
 * showItem looks the app up in AppStoreManager on every resume and after clicks, and switches
 * between the item view and the empty view. While the download runs, the refresher runnable posted
 * on itemView calls showItem again every second. onPause removes that runnable.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.appstore.DownloadState;
import com.obdevo.tv.view.helper.CleanHelper;
import com.obdevo.tv.view.model.AppViewItem;

/**
 * The store's remote-control app with one button: open, install or download it. While it
 * downloads, the progress refreshes every second.
 */
public class TelecontrollerActivity extends BaseActivity {
    private AppViewItem item;
    private View itemView;
    private View emptyView;
    /**
     * A polling loop: showItem posts this runnable again only while the state is Downloading, so
     * the loop stops by itself afterwards.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            showItem();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_telecontroller;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.telecontroller_category);
        itemView = findViewById(R.id.store_item);
        emptyView = findViewById(R.id.store_empty);
        View button = findViewById(R.id.store_state);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no store entry found, the click does nothing.
                if (item != null) {
                    EssentialActivity.openApp(TelecontrollerActivity.this, item);
                    // A refresh one second after the click picks up a download the click may have
                    // started.
                    scheduleRefresh();
                }
            }
        });
        button.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        itemView.removeCallbacks(refresher);
    }

    private void showItem() {
        // Looked up again on every call rather than cached, so state changes in the store appear
        // here.
        item = AppStoreManager.getInstance().findItem(CleanHelper.TELECONTROLLER_PACKAGE);
        itemView.setVisibility(item == null ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(item == null ? View.VISIBLE : View.GONE);
        if (item != null) {
            EssentialActivity.bindApp(itemView, item);
            if (item.downloadState == DownloadState.Downloading) {
                scheduleRefresh();
            }
        }
    }

    private void scheduleRefresh() {
        // Any pending refresh is removed first, so at most one is ever queued.
        itemView.removeCallbacks(refresher);
        itemView.postDelayed(refresher, 1000L);
    }
}
