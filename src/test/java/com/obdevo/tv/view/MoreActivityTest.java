/*
 * Checks MoreActivity. With no stored app-store rows, the essential entry stays hidden, settings
 * opens SettingActivity, and related shows a dialog whose message contains the version. Once a row
 * is saved and an AppListEvent is posted, the essential entry appears and opens EssentialActivity.
 */
package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.database.CommonDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    @Test
    public void opensSettingsAndHidesEssentialsWithoutStoreData() {
        MoreActivity activity = screens.start(MoreActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.essential).getVisibility());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.related).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.0"));
    }

    @Test
    public void storeDataShowsTheEssentialEntry() throws Exception {
        MoreActivity activity = screens.start(MoreActivity.class);
        // The row is saved before the event is posted, and the event carries null. The entry's
        // visibility is therefore decided during post from the table, before finally clears the
        // table again.
        CommonDatabase.getInstance().getDao(AppInfoBean.class).create(new AppInfoBean());
        try {
            EventBus.post(new AppListEvent(null));
        } finally {
            CommonDatabase.getInstance().clearTable(AppInfoBean.class);
        }
        View essential = activity.findViewById(R.id.essential);
        assertEquals(View.VISIBLE, essential.getVisibility());
        essential.performClick();
        assertEquals(EssentialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
