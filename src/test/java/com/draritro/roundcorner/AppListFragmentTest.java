/*
 * Robolectric tests of the app list screen. Fake apps come from Device, and the AsyncTask executor
 * is swapped to decide when background loading runs. Rows are read back by laying out the
 * RecyclerView by hand. The tests check row order, how each row's controls write packages into the
 * skip, above-nav-bar and below-status-bar lists in preferences, refresh, and a load that finishes
 * after the screen was left.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

    /**
     * Idles first so a finished load reaches the list, then lays it out at 480 by 4000 pixels; the
     * tall size gives every row of these short lists a child view, since RecyclerView only keeps
     * views for rows on screen.
     */
    static List<String> labels(RecyclerView list) {
        Device.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
        }
        return labels;
    }

    static boolean listed(String key, String packageName) {
        return AppUtils.containsIgnoreCaseInList(MyApplication.preferences.getString(key, ""), packageName);
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
    }

    /**
     * Runs each AsyncTask job on the calling thread at once, so loading is done as soon as it
     * starts; results still arrive through the main looper.
     */
    static void loadAppsInline() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @Test
    public void aSingleAppGetsItsRowWithoutAnotherLayout() {
        loadAppsInline();
        Device.installApp("com.example.only", "Only", false);
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Apps);
        // Only lets time pass, with no explicit layout, so the row must appear through the list's
        // own scheduled frame work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void appListOrdersAppsAndSavesPerAppRules() {
        loadAppsInline();
        Device.installApp("com.example.zeta", "Zeta", false);
        Device.installApp("com.example.alpha", "Alpha", false);
        Device.installApp("com.example.mid", "Mid", false);
        // Zeta starts in the skip list, so its box is unchecked; by the expected order, skipped
        // apps lead and the rest follow by label.
        MyApplication.preferences.edit().putString(MyApplication.skipCornersKey, "com.example.zeta~").commit();
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Apps);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);

        assertEquals(java.util.Arrays.asList("Zeta", "Alpha", "Mid"), labels(list));
        View zeta = list.getChildAt(0);
        View alpha = list.getChildAt(1);
        assertFalse(((Checkable) zeta.findViewById(R.id.chkAppSelected)).isChecked());
        assertTrue(((Checkable) alpha.findViewById(R.id.chkAppSelected)).isChecked());

        // Checking zeta's unchecked box removes it from the skip list, and unchecking alpha's
        // checked box adds it.
        tap(zeta, R.id.chkAppSelected);
        assertFalse(listed(MyApplication.skipCornersKey, "com.example.zeta"));
        tap(alpha, R.id.chkAppSelected);
        assertTrue(listed(MyApplication.skipCornersKey, "com.example.alpha"));

        // Row views and their checkboxes toggle the same per-app list, so entries can be added and
        // removed through either control.
        tap(alpha, R.id.viewAboveNavBar);
        tap(alpha, R.id.chkBelowStatusBar);
        tap(zeta, R.id.viewBelowStatusBar);
        assertTrue(listed(MyApplication.aboveNavBarKey, "com.example.alpha"));
        assertTrue(listed(MyApplication.belowStatusBarKey, "com.example.alpha"));
        assertTrue(listed(MyApplication.belowStatusBarKey, "com.example.zeta"));
        tap(alpha, R.id.chkAboveNavBar);
        tap(zeta, R.id.chkBelowStatusBar);
        assertFalse(listed(MyApplication.aboveNavBarKey, "com.example.alpha"));
        assertFalse(listed(MyApplication.belowStatusBarKey, "com.example.zeta"));
        assertTrue(listed(MyApplication.belowStatusBarKey, "com.example.alpha"));

        Device.installApp("com.example.beta", "Beta", false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout offers no getter for its listener, so the listener is read by
        // reflection and called as a pull-to-refresh would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // After the refresh alpha, now in the skip list, leads and the rest follow by label: Beta,
        // Mid, Zeta.
        assertEquals(java.util.Arrays.asList("Alpha", "Beta", "Mid", "Zeta"), labels(list));
        View alphaAgain = list.getChildAt(0);
        assertFalse(((Checkable) alphaAgain.findViewById(R.id.chkAppSelected)).isChecked());
        assertFalse(((Checkable) alphaAgain.findViewById(R.id.chkAboveNavBar)).isChecked());
        assertTrue(((Checkable) alphaAgain.findViewById(R.id.chkBelowStatusBar)).isChecked());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void leavingTheListWhileAppsLoadDoesNotCrash() {
        // Jobs are queued instead of run, so the load can be finished after the user has already
        // gone back to the home screen.
        final List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                loads.add(command);
            }
        });
        Device.installApp("com.example.only", "Only", false);
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Apps);
        MainActivityTest.select(activity, R.id.nav_Home);
        assertTrue(MainActivityTest.shown(activity) instanceof CornerSettingsFragment);
        assertEquals(1, loads.size());
        loads.get(0).run();
        Device.idle();
        assertFalse(activity.isFinishing());
    }
}
