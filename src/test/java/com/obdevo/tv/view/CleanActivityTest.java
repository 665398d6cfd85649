/*
 * Tests three parts of the clean screen: clearing saved app associations, the clean-now button,
 * and leaving the screen with the back key. The Screens rule launches each activity. Robolectric
 * shadows stand in for the package manager, the activity manager's process list and the started
 * and stopped services. Work that the screen posts to the main looper is run by idling that
 * looper, with simulated time where a delay matters.
 */
package com.obdevo.tv.view;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();


    /**
     * Builds a running-process entry for one package with pid 1 and the given importance.
     */
    private static RunningAppProcessInfo process(String packageName, int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, 1, new String[] {packageName});
        process.importance = importance;
        return process;
    }

    @Test
    public void clearingAssociationsEmptiesThemAfterConfirmation() throws Exception {
        RelateInfoBean relate = new RelateInfoBean();
        relate.setPackageName("com.test.player");
        // One association row is saved before the screen starts.
        CommonDatabase.getInstance().getDao(RelateInfoBean.class).create(relate);
        CleanActivity activity = screens.start(CleanActivity.class);
        // The clear button only opens a confirmation dialog. Pressing its positive button does the
        // clearing.
        activity.findViewById(R.id.store_clear_relate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted after the confirmation finish before the count
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, CommonDatabase.getInstance().getDao(RelateInfoBean.class).countOf());
    }

    @Test
    public void cleanNowStopsOnlyBackgroundAppsOutsideTheWhitelist() {
        CleanActivity activity = screens.start(CleanActivity.class);
        // This package is installed with the system flag, so it must survive the clean even though
        // its process is cached.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.test.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(activity.getPackageManager()).installPackage(system);
        ShadowActivityManager manager = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // Four processes: a cached ordinary app, a cached system app, the app's own package, and a
        // foreground app. Only the first one should be stopped.
        manager.setProcesses(Arrays.asList(process("com.test.app", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.test.system", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(activity.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.test.front", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));

        activity.findViewById(R.id.store_clean_now).performClick();

        // The result line is formatted with the number of stopped apps, here 1.
        assertEquals(activity.getString(R.string.store_cleaned, 1),
                ((TextView) activity.findViewById(R.id.store_clean_result)).getText().toString());
        // The shadow activity manager records the package passed to killBackgroundProcesses, which
        // must be the ordinary app.
        assertEquals("com.test.app", manager.getBackgroundPackage());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndStopsTheFtpServer() throws Exception {
        // Opening a socket on port 0 gets a free port from the system. The socket is closed again
        // before the FTP server binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            Prefs.put("ftp_port", socket.getLocalPort());
        }
        ServiceController<FTPServerService> ftp = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
        try {
            // The server starts in the background, so the test waits until it reports running
            // before it checks the title icon.
            await(() -> FTPServerService.isRunning());
            CleanActivity activity = screens.start(CleanActivity.class);
            View ftpIcon = activity.findViewById(R.id.title_ftp);
            assertEquals(View.VISIBLE, ftpIcon.getVisibility());
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(back);
            // Two seconds of simulated time pass, so the next press falls outside the double-press
            // window and counts as a first press again.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            activity.dispatchKeyEvent(back);
            assertFalse(activity.isFinishing());
            // This third press comes within the window of the second, so the screen finishes.
            activity.dispatchKeyEvent(back);
            assertTrue(activity.isFinishing());
            // Leaving the screen stops the FTP service and hides its title icon.
            assertEquals(FTPServerService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            assertEquals(View.GONE, ftpIcon.getVisibility());
        } finally {
            // Destroying the service in finally shuts the server down even if an assertion fails.
            ftp.destroy();
        }
    }
}
