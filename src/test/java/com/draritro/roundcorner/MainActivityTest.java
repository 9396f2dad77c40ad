/*
 * Robolectric tests of the main activity. They cover start-up bookkeeping in preferences, the
 * toolbar switch that turns the app on, the drawer menu with its screens and outside intents, and
 * the order of back presses. The static helpers idle the main looper before reading, so posted
 * fragment changes and snackbars are in place. Other test classes reuse shown and select.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment shown(MainActivity activity) {
        Device.idle();
        // Returns whatever fragment now fills the content area, or null if there is none.
        return activity.getFragmentManager().findFragmentById(R.id.content_main);
    }

    static String snackbarText(MainActivity activity) {
        Device.idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    /** Lets the drawer's closing slide run to its end, as frames would. */
    static boolean drawerOpen(DrawerLayout drawer) {
        // Advancing the clock runs posted frames, and computeScroll carries the drawer's settle
        // step to its end before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        Device.idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    static void select(MainActivity activity, int itemId) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap would, so the activity's navigation listener
        // handles it.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        Device.idle();
    }

    @Test
    public void startShowsHomeAndRecordsLauncherAndPromptCounters() {
        MainActivity activity = Device.launch().get();

        assertTrue(shown(activity) instanceof CornerSettingsFragment);
        // Device.launch installs the home app, so its package is what start-up records; each
        // prompt counter reads 1 after one start.
        assertEquals("com.example.launcher", MyApplication.preferences.getString("currenthomelauncher", null));
        assertEquals(1, MyApplication.preferences.getInt("countofratingask", 0));
        assertEquals(1, MyApplication.preferences.getInt("countofinviteask", 0));
        assertEquals(1, MyApplication.preferences.getInt("gcommunityinvitecount", 0));
    }

    @Test
    public void toolbarSwitchSavesOnlyWhenBothPermissionsAreGranted() {
        MainActivity activity = Device.launch().get();
        // On a start with no permissions, the snackbar reports the app as off.
        assertEquals(activity.getString(R.string.txt_message_app_is_off), snackbarText(activity));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SwitchCompat toggle = (SwitchCompat) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.toggleservice));

        // Each click with a permission missing leaves the switch off and saves nothing; with both
        // granted it turns on and stores true, and a further click stores false.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(MyApplication.preferences.contains("isAppOn"));
        assertEquals(activity.getString(R.string.accessibility_service_description), snackbarText(activity));

        Device.grant(true, false);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(MyApplication.preferences.contains("isAppOn"));

        Device.grant(true, true);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(MyApplication.preferences.getBoolean("isAppOn", false));

        toggle.performClick();
        assertFalse(MyApplication.preferences.getBoolean("isAppOn", true));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntentsThenClose() {
        MainActivity activity = Device.launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_Apps, R.id.nav_Corners, R.id.nav_Settings, R.id.nav_about, R.id.nav_Home};
        Class<?>[] screens = {AppListFragment.class, InfiniteViewPagerFragment.class, SettingsFragment.class,
                AboutFragment.class, CornerSettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Opens the drawer without animation before each item, and drawerOpen then checks that
            // choosing the item closed it.
            drawer.openDrawer(GravityCompat.START, false);
            select(activity, items[i]);
            assertEquals(screens[i], shown(activity).getClass());
            assertFalse(drawerOpen(drawer));
        }
        // Discards one queued intent so the reads below line up with the share, rate and send
        // items.
        Device.nextStarted();

        select(activity, R.id.nav_share);
        // Share and send start a chooser, whose EXTRA_INTENT holds the wrapped intent that is
        // checked.
        Intent share = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.roundcorner",
                share.getStringExtra(Intent.EXTRA_TEXT));
        select(activity, R.id.nav_rateus);
        assertEquals("market://details?id=com.draritro.roundcorner", Device.nextStarted().getDataString());
        select(activity, R.id.nav_send);
        Intent mail = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The join row opens the community page by its URI.
        activity.findViewById(R.id.viewJoinGPlus).performClick();
        assertEquals("https://community.example/roundcorner", Device.nextStarted().getDataString());
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenFinishes() {
        MainActivity activity = Device.launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        select(activity, R.id.nav_about);

        // Back first closes an open drawer, then returns home from another screen, and only on
        // home finishes the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        Device.idle();
        assertFalse(drawerOpen(drawer));
        assertTrue(shown(activity) instanceof AboutFragment);

        activity.onBackPressed();
        assertTrue(shown(activity) instanceof CornerSettingsFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
