package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.business.appstore.AppItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UnInstallActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();


    @Test
    public void listsLaunchableAppsAndClickAsksToUninstall() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.test.app", "com.test.app.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        packages.addActivityIfNotPresent(new ComponentName("com.test.service", "com.test.service.Settings"));

        UnInstallActivity activity = screens.start(UnInstallActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.uninstall_list);
        await(() -> grid.getAdapter().getCount() > 0);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String packageName = ((AppItem) grid.getAdapter().getItem(i)).packageName;
            assertFalse(packageName.equals("com.test.service"));
            position = packageName.equals("com.test.app") ? i : position;
        }
        grid.performItemClick(null, position, position);

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.app", uninstall.getDataString());
    }
}
