package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obdevo.clean.R;
import com.obdevo.tv.TestSupport;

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
}
