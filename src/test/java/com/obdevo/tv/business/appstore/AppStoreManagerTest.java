package com.obdevo.tv.business.appstore;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.system.receiver.PackageReceiver;
import com.obdevo.tv.view.model.AppViewItem;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreManagerTest {
    private final List<AppListEvent> events = new ArrayList<AppListEvent>();
    private final List<AppViewItem> loaded = new ArrayList<AppViewItem>();

    @Subscribe
    public void onEvent(AppListEvent event) {
        events.add(event);
    }

    @Test
    public void refreshLoadsTheStoreList() throws Exception {
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        EventBus.register(this);
        try {
            AppStoreManager.getInstance().refresh();
            await(() -> !events.isEmpty());
        } finally {
            EventBus.unregister(this);
            server.stop();
        }
        assertEquals(2, events.get(0).items.size());
        assertEquals(2, CommonDatabase.getInstance().getDao(AppInfoBean.class).countOf());

        AppStoreManager.getInstance().loadItems(loaded::addAll);
        await(() -> !loaded.isEmpty());
        assertEquals("com.obdevo.telecontroller", loaded.get(0).packageName);
        assertEquals("http://api.example:9082/appstore/files/player.apk", loaded.get(1).downloadUrl);

        // Installing the store's player makes it the app for audio and video; removing it undoes that.
        Dao<RelateInfoBean, Integer> relate = CommonDatabase.getInstance().getDao(RelateInfoBean.class);
        new PackageReceiver().onReceive(GlobalApplication.appContext,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CleanManager.playerPackageName)));
        await(() -> {
            try {
                return relate.countOf() == 4;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
        new PackageReceiver().onReceive(GlobalApplication.appContext,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CleanManager.playerPackageName)));
        assertEquals(0, relate.countOf());
        AppStoreManager.getInstance().saveApps(new ArrayList<AppInfoBean>());
    }
}
