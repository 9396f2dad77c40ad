/*
 * Drives RoundRService under Robolectric through connection, preference commits, window-state
 * accessibility events, configuration changes and destroy, and checks the corner views it leaves
 * in the shadow window manager. The helpers connect a service, map the views currently added to
 * its window manager by gravity, read a view's y offset, and send a window-state event for one
 * package. Each test calls Device.grant first and writes preferences through
 * MyApplication.preferences, then asserts on the corner map after each step. The order of commits
 * and events inside a test therefore matters.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoundRServiceTest {

    /**
     * setupService only runs the creation steps, so onServiceConnected is called here as the
     * system would call it on binding; the tests expect corners to exist once this returns.
     */
    static RoundRService connect() {
        RoundRService service = Robolectric.setupService(RoundRService.class);
        service.onServiceConnected();
        return service;
    }

    /** The corners on screen, by their gravity. */
    static Map<Integer, ImageView> corners(RoundRService service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        Map<Integer, ImageView> corners = new HashMap<>();
        // Views are keyed by gravity, so two views with the same gravity would fall into one
        // entry; a size of 4 therefore means four distinct corners.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            corners.put(((WindowManager.LayoutParams) view.getLayoutParams()).gravity, (ImageView) view);
        }
        return corners;
    }

    /**
     * Vertical offset of a corner window from its gravity edge, used to check the status-bar and
     * navigation-bar shifts.
     */
    static int y(ImageView corner) {
        return ((WindowManager.LayoutParams) corner.getLayoutParams()).y;
    }

    /**
     * Simulates the app in front changing; only the event type and package name are set, since
     * that is all these tests need the service to read.
     */
    static void windowOf(RoundRService service, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void connectingDrawsTheSavedCorners() throws Exception {
        // The manifest declaration is checked first: without the accessibility bind permission and
        // the accessibility metadata, the system would not bind the service.
        ServiceInfo declared = Device.context().getPackageManager().getServiceInfo(
                new ComponentName(Device.context(), RoundRService.class), PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", declared.permission);
        assertTrue(declared.metaData.containsKey("android.accessibilityservice"));
        Device.grant(true, true);
        // Size 40, opacity 50, style index 2, a red tint, and the right-top corner switched off;
        // each value is traced through the assertions below.
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 40)
                .putInt(CornerSettingsFragment.selectedOpacityKey, 50)
                .putInt(CornerSettingsFragment.cornerIndexSelectedKey, 2)
                .putBoolean(CornerSettingsFragment.applyCornerColorKey, true)
                .putInt(CornerSettingsFragment.cornerColorKey, Color.RED)
                .putBoolean(CornerSettingsFragment.rightTopOnKey, false).commit();

        Map<Integer, ImageView> corners = corners(connect());

        // Three views because the right-top switch is off, so the map has no TOP|RIGHT entry.
        assertEquals(3, corners.size());
        ImageView leftTop = corners.get(Gravity.TOP | Gravity.LEFT);
        assertEquals(40, leftTop.getLayoutParams().width);
        assertEquals(40, corners.get(Gravity.BOTTOM | Gravity.RIGHT).getLayoutParams().height);
        // Opacity 50 becomes alpha 0.5 on the view.
        assertEquals(0.5f, leftTop.getAlpha(), 0.001);
        // Style index 2 selects the _11 drawables; the shadow tells which resource id each
        // drawable was created from.
        assertEquals(R.drawable.left_top_11, shadowOf(leftTop.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.left_bottom_11,
                shadowOf(corners.get(Gravity.BOTTOM | Gravity.LEFT).getDrawable()).getCreatedFromResId());
        // The saved color is applied as an SRC_ATOP filter, which tints the drawable while keeping
        // its own transparency.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), leftTop.getColorFilter());
    }

    @Test
    public void preferenceChangesRedrawAndSwitchingOffKeepsCornersOff() {
        Device.grant(true, true);
        RoundRService service = connect();
        // With nothing saved, all four corners appear at the default width of 28.
        assertEquals(4, corners(service).size());
        assertEquals(28, corners(service).get(Gravity.TOP | Gravity.LEFT).getLayoutParams().width);

        // A commit redraws the live service without reconnecting, as the new width of 60 shows.
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 60).commit();
        assertEquals(4, corners(service).size());
        assertEquals(60, corners(service).get(Gravity.TOP | Gravity.RIGHT).getLayoutParams().width);

        // Switching isAppOn off removes every corner, and neither a later size commit nor a window
        // event brings them back.
        MyApplication.preferences.edit().putBoolean("isAppOn", false).commit();
        assertEquals(0, corners(service).size());
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 70).commit();
        windowOf(service, "com.example.other");
        assertEquals(0, corners(service).size());
    }

    @Test
    public void windowEventsApplyEachAppsRules() {
        Device.grant(true, true);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Makes the real display 96 pixels taller than the usable height; the connected service
        // then places bottom corners at y = -96 so they cover that extra strip.
        display.setRealHeight(ShadowDisplay.getDefaultDisplay().getHeight() + 96);
        // Each rule list holds package names each followed by '~'; here every list names one
        // example package.
        MyApplication.preferences.edit().putString(MyApplication.skipCornersKey, "com.example.skip~")
                .putString(MyApplication.belowStatusBarKey, "com.example.below~")
                .putString(MyApplication.aboveNavBarKey, "com.example.above~").commit();
        RoundRService service = connect();
        assertEquals(-96, y(corners(service).get(Gravity.BOTTOM | Gravity.LEFT)));

        // A skipped package hides all corners, and a size commit while it is in front draws
        // nothing.
        windowOf(service, "com.example.skip");
        assertEquals(0, corners(service).size());
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 50).commit();
        assertEquals(0, corners(service).size());

        // For a below-status-bar package the top corners move down by exactly the status bar
        // height.
        windowOf(service, "com.example.below");
        int statusBar = AppUtils.getStatusBarHeight();
        assertTrue(statusBar > 0);
        assertEquals(statusBar, y(corners(service).get(Gravity.TOP | Gravity.LEFT)));
        assertEquals(statusBar, y(corners(service).get(Gravity.TOP | Gravity.RIGHT)));
        // The offset survives the redraw that a size commit causes.
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 60).commit();
        assertEquals(statusBar, y(corners(service).get(Gravity.TOP | Gravity.LEFT)));

        // An above-nav-bar package puts the top corners back at 0 and lifts the bottom corners
        // from -96 to 0.
        windowOf(service, "com.example.above");
        assertEquals(0, y(corners(service).get(Gravity.TOP | Gravity.LEFT)));
        assertEquals(0, y(corners(service).get(Gravity.BOTTOM | Gravity.RIGHT)));
        ImageView leftTop = corners(service).get(Gravity.TOP | Gravity.LEFT);

        // An event from the app's own package keeps the very same view object and all four
        // corners, so nothing is redrawn for it.
        windowOf(service, "com.draritro.roundcorner");
        assertSame(leftTop, corners(service).get(Gravity.TOP | Gravity.LEFT));
        assertEquals(4, corners(service).size());
    }

    @Test
    public void rotationRedrawsAndMissingOverlayPermissionStopsTheService() {
        Device.grant(true, true);
        RoundRService service = connect();
        // Copies the current configuration so only the orientation differs.
        Configuration landscape = new Configuration(service.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(landscape);
        assertEquals(4, corners(service).size());
        // After a window event from another app, a further configuration change replaces the views
        // instead of reusing them, as assertNotSame shows.
        windowOf(service, "com.example.other");
        ImageView before = corners(service).get(Gravity.TOP | Gravity.LEFT);
        service.onConfigurationChanged(landscape);
        assertEquals(4, corners(service).size());
        assertNotSame(before, corners(service).get(Gravity.TOP | Gravity.LEFT));

        // With the second grant withdrawn, the next window event makes the service stop itself,
        // and a fresh connection stops itself at once.
        Device.grant(true, false);
        windowOf(service, "com.example.next");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(connect()).isStoppedBySelf());
    }

    @Test
    public void destroyedOrStoppedServiceLeavesPreferenceChangesAloneUntilThePermissionIsBack() {
        Device.grant(true, true);
        // After onDestroy, preference commits draw nothing on the destroyed service.
        RoundRService destroyed = connect();
        destroyed.onDestroy();
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 50).commit();
        assertEquals(0, corners(destroyed).size());

        // A service that stopped itself for the missing grant also ignores later commits.
        Device.grant(true, false);
        RoundRService stopped = connect();
        assertTrue(shadowOf(stopped).isStoppedBySelf());
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 60).commit();
        assertEquals(0, corners(stopped).size());

        // Once the grant is back, one window event from the app's own package is enough for the
        // next commit to draw all four corners at the new size of 70.
        Device.grant(true, true);
        windowOf(stopped, "com.draritro.roundcorner");
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.selectedSizeKey, 70).commit();
        assertEquals(4, corners(stopped).size());
        assertEquals(70, corners(stopped).get(Gravity.TOP | Gravity.LEFT).getLayoutParams().width);
    }
}
