/*
 * Walks store entries through their states as the user clicks them. The first test takes an app
 * through Download, Install and Open; the second shows the related-products list and downloads
 * then cancels through the remote-control screen. A stub AppStoreServer on port 9082 supplies the
 * app list and files. Downloads are queued by a click and run by building DownloadService from the
 * recorded start intent. Each state change is awaited because downloads and grid refreshes happen
 * in the background or after a delay.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.download.DownloadInitializer;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.view.model.AppViewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class EssentialActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    /**
     * Runs the download service with the intent that the last click queued. The service does
     * nothing until this is called.
     */
    private static void runService() {
        Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * Reads the state label of one grid cell or screen, such as "Download", "Install" or "Open".
     */
    private static String state(View view) {
        return ((TextView) view.findViewById(R.id.store_state)).getText().toString();
    }

    @Test
    public void clickDownloadsThenInstallsThenOpensAnApp() throws Exception {
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        String url = "https://api.example:9082/appstore/files/player.apk";
        EssentialActivity activity = screens.start(EssentialActivity.class);
        GridView grid = activity.findViewById(R.id.store_grid);
        try {
            // The list that the store sends is shown.
            AppStoreManager.getInstance().refresh();
            // The store list holds two apps. The entry's position is found by package name, since
            // their order in the grid is not fixed.
            await(() -> grid.getAdapter().getCount() == 2);
            int position = ((AppViewItem) grid.getAdapter().getItem(0)).packageName.equals("com.obdevo.player") ? 0 : 1;
            assertEquals("Download", state(grid.getAdapter().getView(position, null, grid)));
            // Clicking an entry in Download state queues its download, which runService then
            // performs.
            grid.performItemClick(null, position, position);
            runService();
            await(() -> DownloadInitializer.getInstance().isDownloaded(url));

            // The grid refreshes a second after a click.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // After the delayed refresh, the downloaded app shows Install.
            await(() -> state(grid.getAdapter().getView(position, null, grid)).equals("Install"));
            grid.performItemClick(null, position, position);
            // Clicking Install starts an activity whose data is a file URI for the downloaded APK.
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Uri.fromFile(new File(DownloadInitializer.getInstance().getTask(url).getPath())), install.getData());

            ComponentName main = new ComponentName("com.obdevo.player", "com.obdevo.player.Main");
            // Registering a launcher activity for the package makes it count as installed and
            // launchable, so the entry turns to Open.
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            await(() -> state(grid.getAdapter().getView(position, null, grid)).equals("Open"));
            // Clicking Open starts the package's launcher activity.
            grid.performItemClick(null, position, position);
            assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        } finally {
            server.stop();
        }
        // Cleanup runs only when every assertion passed, removing the saved app rows and the
        // downloaded file.
        CommonDatabase.getInstance().clearTable(AppInfoBean.class);
        new File(DownloadInitializer.getInstance().getTask(url).getPath()).delete();
    }

    @Test
    public void relatedProductsAndTheRemoteControlShowTheStoreApps() throws Exception {
        // The server runs only until the store list has been fetched and stored. The screens below
        // work from the stored list.
        AppStoreServer server = new AppStoreServer(9082, new File("stubs/appstore"));
        try {
            AppStoreManager.getInstance().refresh();
            await(() -> AppStoreManager.getInstance().contains("com.obdevo.player"));
        } finally {
            server.stop();
        }
        ProductListActivity products = screens.start(ProductListActivity.class);
        GridView grid = products.findViewById(R.id.store_grid);
        // The related-products screen shows both stored apps under the title "Related".
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Related", ((TextView) products.findViewById(R.id.title_text)).getText().toString());

        // The remote control's one button downloads it, shows the progress, and cancels.
        TelecontrollerActivity activity = screens.start(TelecontrollerActivity.class);
        assertEquals("Remote control", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
        String url = "https://api.example:9082/appstore/files/telecontroller.apk";
        // A socket on port 9082 that never accepts, with a backlog of 1, makes the download
        // connect and then hang. Progress therefore stays at 0%.
        ServerSocket stalling = new ServerSocket(9082, 1, InetAddress.getLoopbackAddress());
        try {
            // The single button queues the download; the label then shows the progress "0%  " and
            // the progress bar is visible.
            activity.findViewById(R.id.store_state).performClick();
            runService();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("0%  ", state(activity.getWindow().getDecorView()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.store_progress).getVisibility());
            DownloadInitializer.init(); // a new start keeps the running download
            assertTrue(DownloadInitializer.getInstance().isDownloading(url));
            // A second click while the download runs cancels it.
            activity.findViewById(R.id.store_state).performClick();
            runService();
        } finally {
            // Closing the stalling socket ends the hung connection, so the cancelled download can
            // finish stopping.
            stalling.close();
        }
        await(() -> !DownloadInitializer.getInstance().isDownloading(url));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the download is no longer running, the button reads Download again.
        assertEquals("Download", state(activity.getWindow().getDecorView()));
        CommonDatabase.getInstance().clearTable(AppInfoBean.class);
    }
}
