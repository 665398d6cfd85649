/*
 * Robolectric tests of the launch screen's routing. A plain start goes through the splash to
 * CleanActivity. An open extra jumps straight to a category screen and stores the category,
 * explorer mode and path in Prefs.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.helper.FileOpener;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so any redirect made there is
     * already recorded when it returns.
     */
    private static StartupActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
    }

    @Test
    public void plainLaunchShowsTheSplashThenTheHomeScreen() {
        StartupActivity activity = launch(new Intent());
        // The home screen is started only after the splash, so the test waits for it instead of
        // reading it at once.
        Intent home = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CleanActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Startup must also start BackgroundService and send the wakeup broadcast as its first
        // broadcast.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(BackgroundService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals("com.google.android.x.SERVICE_WAKEUP", app.getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void launchWithACategoryOpensItDirectly() {
        StartupActivity activity = launch(new Intent().putExtra("open", "Music").putExtra("path", "/mnt/usb"));
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CategoryType.Music.ordinal(), Prefs.getInt("s_category", -1));
        assertEquals(ExplorerMode.Open.ordinal(), Prefs.getInt("s_f_m", -1));
        assertEquals("/mnt/usb", Prefs.getString("s_exp_cur_file_path", null));
        assertEquals("/mnt/usb", FileOpener.getCurrentFile().getPath());

        // The File category goes to the volume list instead, here with no path extra.
        activity = launch(new Intent().putExtra("open", "File"));
        assertEquals(VolumeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
