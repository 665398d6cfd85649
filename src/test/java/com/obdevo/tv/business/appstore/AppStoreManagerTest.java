/*
 * Serves the stub store from a local server and refreshes the app list until it contains the
 * player package. It then feeds PackageReceiver an install and a removal of that package. The
 * install is expected to write four file-type associations, and the removal to delete them all.
 */
package com.obdevo.tv.business.appstore;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.system.receiver.PackageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreManagerTest {
    @Test
    public void installingTheStorePlayerMakesItTheAppForAudioAndVideo() throws Exception {
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        try {
            AppStoreManager.getInstance().refresh();
            await(() -> AppStoreManager.getInstance().contains(CleanManager.playerPackageName));
        } finally {
            // Stopped in finally, so a timed-out await does not leave port 9082 held for later
            // tests.
            server.stop();
        }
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
        // Checked at once, without await, so the removal's deletion is expected to be done before
        // onReceive returns.
        assertEquals(0, relate.countOf());
        // Saving an empty list resets the stored store apps for the tests that follow.
        AppStoreManager.getInstance().saveApps(new ArrayList<AppInfoBean>());
    }
}
