/*
 * Builds the main corner-settings screen. It inflates a layout, loads each control's state from
 * MyApplication.preferences, and writes each change back with commit() as the user taps rows and
 * switches or drags seek bars. Two permissions gate the screen: drawing over other apps, which is
 * checked only on API 23 and up, and the accessibility service. Both flags are computed in
 * initViews and computed again in onActivityResult when the user returns from a system settings
 * page. Until both are granted, clicks on the other controls are refused and the permissions panel
 * shakes instead. Color and corner-design choices go to a color picker dialog and to other
 * fragments.
 */
package com.draritro.roundcorner;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;

public class CornerSettingsFragment extends Fragment implements View.OnClickListener,  SeekBar.OnSeekBarChangeListener

{
    private View rootView;
    private RelativeLayout systemOverlayLayout,accessibilityLayout;
    private LinearLayout permissionsLayout,appSettingsLayout;

    private SwitchCompat systemOverlaySwitch,accessibilitySwitch;
    /**
     * Both start false and are set only by initViews and onActivityResult; onClick reads them to
     * decide whether clicks on non-permission controls are acted on.
     */
    private boolean accessibilityEnabled = false, overlayEnabled = false;

    private SeekBar sizeSeekBar, opacitySeekBar;
    private LinearLayout applyColorLayout;
    public ImageView cornerColorPreview;
    private RelativeLayout cornerDesignLayout,leftTopLayout,rightTopLayout,leftBottomLayout,rightBottomLayout;
    private ImageView cornerDesignPreview;
    private SwitchCompat leftTopSwitch,rightTopSwitch,leftBottomSwitch,rightBottomSwitch;
    private CheckBox applyColorCheckBox;


    /**
     * Preference key names, public and static so any class can read or write the same entries.
     */
    public static String cornerColorKey="cornerColor";
    public static String selectedOpacityKey="selectedOpacity";
    public static String selectedSizeKey="selectedSize";
    public static String cornerIndexSelectedKey="cornerIndexSelected";
    public static String leftTopOnKey="lefttopon", rightTopOnKey="righttopon", leftBottomOnKey="leftbottomon",rightBottomOnKey="rightbottomon";
    public static String applyCornerColorKey="isApplyCornerColor";

    /**
     * Looks up each control, registers this fragment as its click or seek listener, and restores
     * saved values with their defaults: color black, opacity 100, size 28, design index 0, all
     * four corners on, apply-color off. Last, it decides which permission rows are visible.
     */
    private void initViews(View rv)
    {
        applyColorCheckBox=(CheckBox)rv.findViewById(R.id.chkApplyCornerColor);
        applyColorCheckBox.setOnClickListener(this);
        applyColorLayout=(LinearLayout) rv.findViewById(R.id.viewApplyColor);
        applyColorLayout.setOnClickListener(this);

        cornerColorPreview=(ImageView)rv.findViewById(R.id.imgCornerColorPreview);
        cornerColorPreview.setOnClickListener(this);

        if(MyApplication.preferences.getBoolean(applyCornerColorKey,false)){
            applyColorCheckBox.setChecked(true);
        }
        else {
            applyColorCheckBox.setChecked(false);
        }
        setPreviewColor(cornerColorPreview, MyApplication.preferences.getInt(cornerColorKey,Color.BLACK));

        opacitySeekBar=(SeekBar)rv. findViewById(R.id.seekbarOpacity);
        // Opacity is stored as the raw progress, 0 to 100; the default of 100 is the top of the
        // range.
        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress(MyApplication.preferences.getInt(selectedOpacityKey,100));
        opacitySeekBar.setOnSeekBarChangeListener(this);

        sizeSeekBar=(SeekBar)rv. findViewById(R.id.seekbarSize);
        // Size runs from 0 to 250 with a default of 28; the progress is stored as is, with no
        // scaling here.
        sizeSeekBar.setMax(250);
        sizeSeekBar.setProgress(MyApplication.preferences.getInt(selectedSizeKey,28));
        sizeSeekBar.setOnSeekBarChangeListener(this);

        cornerDesignPreview=(ImageView)rv.findViewById(R.id.imgCornerDesign);
        cornerDesignPreview.setOnClickListener(this);
        // Only the preview image slot is filled; the other three arguments are passed as null.
        AppUtils.setCornerImages(MyApplication.preferences.getInt(cornerIndexSelectedKey,0),null,null,cornerDesignPreview,null);

        cornerDesignLayout=(RelativeLayout)rv.findViewById(R.id.viewCornerDesign);
        cornerDesignLayout.setOnClickListener(this);

        leftTopLayout=(RelativeLayout) rv.findViewById(R.id.viewLeftTop);
        leftTopLayout.setOnClickListener(this);
        rightTopLayout=(RelativeLayout) rv.findViewById(R.id.viewRightTop);
        rightTopLayout.setOnClickListener(this);
        leftBottomLayout=(RelativeLayout) rv.findViewById(R.id.viewLeftBottom);
        leftBottomLayout.setOnClickListener(this);
        rightBottomLayout=(RelativeLayout) rv.findViewById(R.id.viewRightBottom);
        rightBottomLayout.setOnClickListener(this);

        accessibilitySwitch=(SwitchCompat)rv.findViewById(R.id.chkAccessibilityService);
        accessibilitySwitch.setOnClickListener(this);
        systemOverlaySwitch=(SwitchCompat)rv.findViewById(R.id.chkSystemOverlay);
        systemOverlaySwitch.setOnClickListener(this);

        leftTopSwitch=(SwitchCompat) rv.findViewById(R.id.chkLeftTop);
        leftTopSwitch.setOnClickListener(this);
        rightTopSwitch=(SwitchCompat) rv.findViewById(R.id.chkRightTop);
        rightTopSwitch.setOnClickListener(this);
        leftBottomSwitch=(SwitchCompat) rv.findViewById(R.id.chkLeftBottom);
        leftBottomSwitch.setOnClickListener(this);
        rightBottomSwitch=(SwitchCompat) rv.findViewById(R.id.chkRightBottom);
        rightBottomSwitch.setOnClickListener(this);

        // A corner that has never been saved reads as on, so a fresh install shows all four
        // switches checked.
        leftTopSwitch.setChecked(MyApplication.preferences.getBoolean(leftTopOnKey, true));
        rightTopSwitch.setChecked(MyApplication.preferences.getBoolean(rightTopOnKey, true));
        leftBottomSwitch.setChecked(MyApplication.preferences.getBoolean(leftBottomOnKey, true));
        rightBottomSwitch.setChecked(MyApplication.preferences.getBoolean(rightBottomOnKey, true));

        systemOverlayLayout=(RelativeLayout) rv.findViewById(R.id.viewSystemOverlay);
        systemOverlayLayout.setOnClickListener(this);
        accessibilityLayout=(RelativeLayout) rv.findViewById(R.id.viewAccessibilityService);
        accessibilityLayout.setOnClickListener(this);
        permissionsLayout=(LinearLayout) rv.findViewById(R.id.viewPermissions);


        appSettingsLayout=(LinearLayout)rv.findViewById(R.id.viewAppSettings);
        appSettingsLayout.setOnClickListener(this);

        // The overlay grant is a runtime setting only from API 23 (M). On older devices it counts
        // as granted and its row is hidden; for example, API 22 gives overlayEnabled true and the
        // row GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())){
            systemOverlayLayout.setVisibility(View.VISIBLE);
            systemOverlaySwitch.setChecked(false);
            overlayEnabled=false;
        }
        else {
            overlayEnabled=true;
            systemOverlayLayout.setVisibility(View.GONE);
        }


        // A missing accessibility service shows its row with the switch unchecked, so tapping
        // either the row or the switch leads to the system page.
        if(!AppUtils.isAccessibilityServiceEnabled(getActivity().getApplicationContext())) {
            accessibilityEnabled = false;
            accessibilityLayout.setVisibility(View.VISIBLE);
            accessibilitySwitch.setChecked(false);
        }
        else {
            accessibilityEnabled = true;
            accessibilityLayout.setVisibility(View.GONE);
        }

        // The panel shows while either permission is missing and hides only when both are granted.
        if(!accessibilityEnabled || !overlayEnabled){
            permissionsLayout.setVisibility(View.VISIBLE);
        }
        else {
            permissionsLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Replaces the image with a new filled oval of the given ARGB color; the 100×100 intrinsic
     * size only matters where the ImageView sizes itself from its drawable.
     */
    public void setPreviewColor(ImageView imageView, int color)
    {

        ShapeDrawable oval = new ShapeDrawable (new OvalShape());
        oval.setIntrinsicHeight (100);
        oval.setIntrinsicWidth (100);
        oval.getPaint().setColor (color);
        imageView.setImageDrawable(oval);

    }

    /**
     * Runs for both settings requests without checking requestCode or resultCode, so returning
     * from either page rechecks both permissions and resets the three rows to match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        accessibilityEnabled = false;
        overlayEnabled = false;
        if(!AppUtils.isAccessibilityServiceEnabled(getActivity().getApplicationContext())) {
            accessibilityLayout.setVisibility(View.VISIBLE);
            accessibilitySwitch.setChecked(false);
            accessibilityEnabled = false;
        }
        else {
            accessibilityLayout.setVisibility(View.GONE);
            accessibilityEnabled = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())){
            systemOverlayLayout.setVisibility(View.VISIBLE);
            systemOverlaySwitch.setChecked(false);
            overlayEnabled=false;
        }
        else {
            systemOverlayLayout.setVisibility(View.GONE);
            overlayEnabled=true;
        }

        if(!accessibilityEnabled || !overlayEnabled){
            permissionsLayout.setVisibility(View.VISIBLE);
        }
        else {
            permissionsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The four permission controls are always handled. Any other view is handled only when
        // both permissions are granted; otherwise the else branch undoes the toggle and shakes the
        // panel.
        if(v.getId()==R.id.viewAccessibilityService||v.getId()==R.id.viewSystemOverlay ||v.getId()==R.id.chkAccessibilityService||v.getId()==R.id.chkSystemOverlay || (accessibilityEnabled && overlayEnabled)) {
            switch (v.getId()) {
                case R.id.viewAccessibilityService:
                case R.id.chkAccessibilityService:
                    intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // The request code is not read back; onActivityResult rechecks everything on
                    // any return.
                    startActivityForResult(intent, 1006);
                    break;

                case R.id.viewSystemOverlay:
                case R.id.chkSystemOverlay:
                    // The package: URI opens the overlay page for this app directly rather than
                    // the full app list.
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 1234);
                    break;

                case R.id.imgCornerColorPreview:
                    // Opens the picker at the saved color (black if none), with presets on and the
                    // alpha slider hidden; 1001 is the dialog id given to the builder.
                    ColorPickerDialog.newBuilder()
                            .setDialogId(1001)
                            .setShowAlphaSlider(false)
                            .setAllowPresets(true)
                            .setColor(MyApplication.preferences.getInt(cornerColorKey, Color.BLACK))
                            .show(getActivity());
                    break;

                case R.id.imgCornerDesign:
                case R.id.viewCornerDesign:
                    Fragment fragment = new InfiniteViewPagerFragment();
                    MainActivity.replaceFragment(fragment, getActivity());
                    break;

                // A row tap flips the checkbox and then falls through to the save below. A direct
                // checkbox tap has already toggled the box, so it only saves.
                case R.id.viewApplyColor:
                    applyColorCheckBox.setChecked(!applyColorCheckBox.isChecked());
                case R.id.chkApplyCornerColor:
                    MyApplication.preferences.edit().putBoolean(applyCornerColorKey, applyColorCheckBox.isChecked()).commit();
                    break;


                case R.id.viewAppSettings:
                    fragment = new AppListFragment();
                    MainActivity.replaceFragment(fragment,getActivity());
                    break;


                // Each corner uses the same pattern: the row tap flips its switch and falls
                // through, and a switch tap saves the state the switch already holds.
                case R.id.viewLeftTop:
                    leftTopSwitch.setChecked(!leftTopSwitch.isChecked());
                case R.id.chkLeftTop:
                    MyApplication.preferences.edit().putBoolean(leftTopOnKey, leftTopSwitch.isChecked()).commit();
                    break;

                case R.id.viewRightTop:
                    rightTopSwitch.setChecked(!rightTopSwitch.isChecked());
                case R.id.chkRightTop:
                    MyApplication.preferences.edit().putBoolean(rightTopOnKey, rightTopSwitch.isChecked()).commit();
                    break;

                case R.id.viewLeftBottom:
                    leftBottomSwitch.setChecked(!leftBottomSwitch.isChecked());
                case R.id.chkLeftBottom:
                    MyApplication.preferences.edit().putBoolean(leftBottomOnKey, leftBottomSwitch.isChecked()).commit();
                    break;

                case R.id.viewRightBottom:
                    rightBottomSwitch.setChecked(!rightBottomSwitch.isChecked());
                case R.id.chkRightBottom:
                    MyApplication.preferences.edit().putBoolean(rightBottomOnKey, rightBottomSwitch.isChecked()).commit();
                    break;


            }
        }
        else {
            // A switch or checkbox tapped directly has toggled itself; it is set back, as nothing
            // is saved.
            if (v instanceof CompoundButton)
                ((CompoundButton) v).toggle();
            // Shake the permissions panel while required permissions are missing
            ObjectAnimator
                    .ofFloat(permissionsLayout, "translationX", 0, 25, -25, 25, -25,15,-15, 6, -6, 0)
                    .setDuration(2000)
                    .start();
        }
    }

    /**
     * initViews must run before the check below, because it sets the two permission flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.home_layout, container, false);
        initViews(rootView);
        if(!accessibilityEnabled || !overlayEnabled) {
            // The shake starts 2000 ms after the view is created, giving the screen time to appear
            // first.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    // The keyframes swing translationX through ±25, ±15 and ±6 pixels and end at
                    // 0, so the panel settles back in place after 2 seconds.
                    ObjectAnimator
                            .ofFloat(permissionsLayout, "translationX", 0, 25, -25, 25, -25,15,-15, 6, -6, 0)
                            .setDuration(2000)
                            .start();
                }
            }, 2000);
        }



        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // Progress set in code is ignored, so only a user's drag writes a value. Each step of a
        // drag commits at once; for example, a drag from 28 to 31 writes 29, 30 and 31.
        if(!fromUser)
            return;
        switch(seekBar.getId()){
            case R.id.seekbarOpacity:
                MyApplication.preferences.edit().putInt(selectedOpacityKey, progress).commit();
                break;
            case R.id.seekbarSize:
                MyApplication.preferences.edit().putInt(selectedSizeKey, progress).commit();
                break;
        }
    }

    /**
     * Nothing to do here, since saving happens on each progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
