package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeAndRecordsLauncherAndPromptCounters() {
        MainActivity activity = Device.launch().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_main) instanceof CornerSettingsFragment);
        assertEquals("com.example.launcher", MyApplication.preferences.getString("currenthomelauncher", null));
        assertEquals(1, MyApplication.preferences.getInt("countofratingask", 0));
        assertEquals(1, MyApplication.preferences.getInt("countofinviteask", 0));
        assertEquals(1, MyApplication.preferences.getInt("gcommunityinvitecount", 0));
    }
}
