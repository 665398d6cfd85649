/*
 * Registers two fake video players and opens a video so that a chooser appears. It picks the
 * second player and then checks that a different video file opens straight in it. The saved choice
 * lives in the RelateInfoBean table, which is cleared at the end so other tests start with none.
 */
package com.obdevo.tv.business.appstore;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.database.CommonDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class FileAssociationTest {

    @Test
    public void chosenPlayerOpensTheNextVideoDirectly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName first = new ComponentName("com.test.one", "com.test.one.Play");
        ComponentName second = new ComponentName("com.test.two", "com.test.two.Play");
        for (ComponentName player : new ComponentName[] {first, second}) {
            packages.addActivityIfNotPresent(player);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataType("video/*");
            packages.addIntentFilterForActivity(player, filter);
        }

        FileOpener.openFile(activity, "/sdcard/movie.mp4");
        Dialog chooser = await(ShadowDialog::getLatestDialog);
        GridView grid = (GridView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // The test does not fix the grid's order, so it looks for the row of com.test.two:
        // position 0 if the first item is that package, else 1.
        int position = ((AppItem) grid.getAdapter().getItem(0)).packageName.equals("com.test.two") ? 0 : 1;
        // No row view is needed, and the position doubles as the id.
        grid.performItemClick(null, position, position);
        assertEquals(second, shadowOf(activity).getNextStartedActivity().getComponent());

        FileOpener.openFile(activity, "/sdcard/other.mkv");
        // No dialog is answered here, so this start must come from the saved choice.
        assertEquals(second, shadowOf(activity).getNextStartedActivity().getComponent());
        CommonDatabase.getInstance().clearTable(RelateInfoBean.class);
    }
}
