package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.view.model.AppViewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class EssentialActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();


    @Test
    public void clickOnAnAppNotInstalledStartsItsDownload() throws Exception {
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        try {
            AppStoreManager.getInstance().refresh();
            await(() -> AppStoreManager.getInstance().contains("com.obdevo.player"));
        } finally {
            server.stop();
        }
        EssentialActivity activity = screens.start(EssentialActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.store_grid);
        await(() -> grid.getAdapter().getCount() == 2);
        int position = ((AppViewItem) grid.getAdapter().getItem(0)).packageName.equals("com.obdevo.player") ? 0 : 1;
        grid.performItemClick(null, position, position);

        Intent download = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(2, download.getIntExtra("down_action", 0));
        assertEquals("http://api.example:9082/appstore/files/player.apk", download.getStringExtra("down_url"));
        CommonDatabase.getInstance().clearTable(AppInfoBean.class);
    }
}
