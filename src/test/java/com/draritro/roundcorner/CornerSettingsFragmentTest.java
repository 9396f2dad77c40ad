/*
 * Robolectric tests of the home settings screen: permission rows, corner switches, size and
 * opacity bars, and the colour picker. Device.grant sets which of the accessibility service and
 * the overlay permission count as granted. Results are fed back through the activity shadow so the
 * screen checks again. Saved values are read straight from MyApplication.preferences, and one test
 * recreates the activity to see them shown again.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jrummyapps.android.colorpicker.ColorPanelView;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CornerSettingsFragmentTest {

    /**
     * Idles after the click so that posted work and any fragment changes it starts have run before
     * the test reads state.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    @Test
    public void missingPermissionsShowTheirRowsBlockOtherRowsAndOpenSettings() {
        MainActivity activity = Device.launch().get();
        assertTrue(activity.findViewById(R.id.viewPermissions).isShown());
        assertTrue(activity.findViewById(R.id.viewAccessibilityService).isShown());
        assertTrue(activity.findViewById(R.id.viewSystemOverlay).isShown());

        // With permissions missing, these taps must store nothing and must leave the home screen
        // in place.
        tap(activity, R.id.viewLeftTop);
        tap(activity, R.id.chkApplyCornerColor);
        assertFalse(MyApplication.preferences.contains(CornerSettingsFragment.leftTopOnKey));
        assertFalse(MyApplication.preferences.contains(CornerSettingsFragment.applyCornerColorKey));
        assertTrue(MainActivityTest.shown(activity) instanceof CornerSettingsFragment);

        // Each permission row or box starts the matching system settings screen; the overlay one
        // names this app's package as its data.
        tap(activity, R.id.viewAccessibilityService);
        Intent accessibility = Device.nextStarted();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibility.getAction());
        tap(activity, R.id.chkSystemOverlay);
        Intent overlay = Device.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.draritro.roundcorner", overlay.getDataString());

        Device.grant(true, false);
        // Delivering the result makes the screen check again: with only accessibility granted, its
        // row hides while the permissions block stays.
        shadowOf(activity).receiveResult(accessibility, Activity.RESULT_OK, null);
        assertFalse(activity.findViewById(R.id.viewAccessibilityService).isShown());
        assertTrue(activity.findViewById(R.id.viewPermissions).isShown());

        Device.grant(true, true);
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);
        assertFalse(activity.findViewById(R.id.viewPermissions).isShown());
        // Once both are granted, a corner tap stores false, so the corner switches count as on
        // until first changed.
        tap(activity, R.id.viewLeftTop);
        assertFalse(MyApplication.preferences.getBoolean(CornerSettingsFragment.leftTopOnKey, true));
    }

    @Test
    public void grantedControlsSaveAndShowAgainAfterRecreation() {
        Device.grant(true, true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        assertFalse(activity.findViewById(R.id.viewPermissions).isShown());

        SeekBar size = (SeekBar) activity.findViewById(R.id.seekbarSize);
        SeekBar opacity = (SeekBar) activity.findViewById(R.id.seekbarOpacity);
        // setProgress reports fromUser as false and nothing is saved for it, so saving follows
        // user changes only; the listener is then called directly with fromUser true.
        size.setProgress(90);
        assertFalse(MyApplication.preferences.contains(CornerSettingsFragment.selectedSizeKey));
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 120, true);
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 40, true);
        assertEquals(120, MyApplication.preferences.getInt(CornerSettingsFragment.selectedSizeKey, 0));
        assertEquals(40, MyApplication.preferences.getInt(CornerSettingsFragment.selectedOpacityKey, 0));

        // Rows and checkboxes are mixed to show that either control turns its corner off.
        int[] rows = {R.id.viewLeftTop, R.id.chkRightTop, R.id.viewLeftBottom, R.id.chkRightBottom};
        String[] keys = {CornerSettingsFragment.leftTopOnKey, CornerSettingsFragment.rightTopOnKey,
                CornerSettingsFragment.leftBottomOnKey, CornerSettingsFragment.rightBottomOnKey};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            assertFalse(keys[i], MyApplication.preferences.getBoolean(keys[i], true));
        }
        tap(activity, R.id.viewApplyColor);
        assertTrue(MyApplication.preferences.getBoolean(CornerSettingsFragment.applyCornerColorKey, false));
        tap(activity, R.id.chkApplyCornerColor);
        assertFalse(MyApplication.preferences.getBoolean(CornerSettingsFragment.applyCornerColorKey, true));
        // Turns left bottom and apply colour back on, so after recreation both read as checked
        // while left top stays off.
        tap(activity, R.id.viewLeftBottom);
        tap(activity, R.id.viewApplyColor);

        activity = controller.recreate().get();
        Device.idle();
        // The bar was last set to 90 by setProgress, so reading 120 shows the value comes back
        // from preferences.
        assertEquals(120, ((SeekBar) activity.findViewById(R.id.seekbarSize)).getProgress());
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekbarOpacity)).getProgress());
        assertFalse(((Checkable) activity.findViewById(R.id.chkLeftTop)).isChecked());
        assertTrue(((Checkable) activity.findViewById(R.id.chkLeftBottom)).isChecked());
        assertTrue(((Checkable) activity.findViewById(R.id.chkApplyCornerColor)).isChecked());

        tap(activity, R.id.imgCornerDesign);
        assertTrue(MainActivityTest.shown(activity) instanceof InfiniteViewPagerFragment);
        // Goes back to the settings screen directly, not through the drawer, before opening the
        // app list from its row.
        MainActivity.replaceFragment(new CornerSettingsFragment(), activity);
        Device.idle();
        tap(activity, R.id.viewAppSettings);
        assertTrue(MainActivityTest.shown(activity) instanceof AppListFragment);
    }

    /**
     * Depth-first search of the view tree for the first ColorPanelView showing the given colour;
     * returns null when none matches.
     */
    static View findPanel(View view, int color) {
        if (view instanceof ColorPanelView && ((ColorPanelView) view).getColor() == color) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPanel(((ViewGroup) view).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void colourPickerStartsAtSavedColourAndSavesTheChosenOne() {
        Device.grant(true, true);
        MyApplication.preferences.edit().putInt(CornerSettingsFragment.cornerColorKey, Color.BLUE).commit();
        MainActivity activity = Device.launch().get();

        tap(activity, R.id.imgCornerColorPreview);
        ColorPickerDialog picker = null;
        // Scans the activity's fragments for the picker, and the last one found wins.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof ColorPickerDialog) {
                picker = (ColorPickerDialog) fragment;
            }
        }
        // The picker opens at the saved colour, passed in its "color" argument.
        assertEquals(Color.BLUE, picker.getArguments().getInt("color"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int chosen = ColorPickerDialog.MATERIAL_COLORS[0];
        // Chooses the first material colour panel and confirms; the screen must store that colour
        // and repaint its preview shape with it.
        findPanel(dialog.getWindow().getDecorView(), chosen).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        assertEquals(chosen, MyApplication.preferences.getInt(CornerSettingsFragment.cornerColorKey, 0));
        ImageView preview = (ImageView) activity.findViewById(R.id.imgCornerColorPreview);
        assertEquals(chosen, ((ShapeDrawable) preview.getDrawable()).getPaint().getColor());
    }
}
