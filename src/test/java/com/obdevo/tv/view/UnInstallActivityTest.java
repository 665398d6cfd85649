/*
 * Robolectric tests of the uninstall screen, which shows launchable apps in a grid. install()
 * fakes packages in Robolectric's package manager, and the tests wait on the grid's adapter or
 * children before asserting, since the grid fills after start. The tests check that only apps with
 * a launcher activity are listed and that clicking one sends ACTION_DELETE. They also check that
 * an empty list shows the empty view, that only the selected row shows its button, and that the
 * list reloads after a package broadcast or a pause and resume.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.business.appstore.AppItem;
import com.obdevo.tv.system.receiver.PackageReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnInstallActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();


    /**
     * Registers packageName.Main with a MAIN/LAUNCHER filter so the package counts as launchable.
     * The shadow is returned so callers can add more components.
     */
    private static ShadowPackageManager install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        return packages;
    }

    private static int buttonOf(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.uninstall_btn).getVisibility();
    }

    @Test
    public void listsLaunchableAppsAndClickAsksToUninstall() throws Exception {
        // com.test.service gets an activity but no launcher filter, so it must not appear in the
        // list.
        install("com.test.app").addActivityIfNotPresent(new ComponentName("com.test.service", "com.test.service.Settings"));

        UnInstallActivity activity = screens.start(UnInstallActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.uninstall_list);
        await(() -> grid.getAdapter().getCount() > 0);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String packageName = ((AppItem) grid.getAdapter().getItem(i)).packageName;
            assertFalse(packageName.equals("com.test.service"));
            // position stays -1 unless com.test.app is found.
            position = packageName.equals("com.test.app") ? i : position;
        }
        // No view is passed, so the click is identified by position alone.
        grid.performItemClick(null, position, position);

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.app", uninstall.getDataString());
    }

    @Test
    public void withNoRemovableAppTheScreenSaysSo() {
        // Flags this app's own package as a system app. With nothing else installed, no row is
        // removable and the empty view must appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        UnInstallActivity activity = screens.start(UnInstallActivity.class);
        await(() -> activity.findViewById(R.id.explorer_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectedAppShowsItsButtonAndTheListReloadsOnPackageEventsAndReturn() {
        install("com.test.app");
        UnInstallActivity activity = screens.start(UnInstallActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.uninstall_list);
        // Two rows are expected: com.test.app and the app's own package.
        await(() -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, buttonOf(grid, 0));
        // DPAD_RIGHT moves the selection to the second row. Idling the main looper lets any posted
        // work run before the button checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, buttonOf(grid, 0));
        assertEquals(View.VISIBLE, buttonOf(grid, 1));

        install("com.test.added");
        // The receiver is called directly with a PACKAGE_ADDED intent, and the list must grow to
        // three from that event alone.
        new PackageReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.added")));
        await(() -> grid.getAdapter().getCount() == 3);
        install("com.test.other");
        // com.test.other gets no broadcast, so only the pause and resume can bring it into the
        // list. Idling for 100 ms also runs work posted with a short delay.
        activity.onPause();
        activity.onResume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        await(() -> grid.getAdapter().getCount() == 4);
    }
}
