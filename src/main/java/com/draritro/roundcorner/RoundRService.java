/*
 * Accessibility service that draws four corner images as overlay windows and adapts them to the
 * app in front. Window-state-changed events report the foreground package, which is checked
 * against three preference lists that remove the corners, move the top pair below the status bar,
 * or keep the bottom pair above the navigation bar. redrawCorners removes and re-adds all four
 * windows with the stored size, opacity, image and color, and runs on app switches, preference
 * changes and configuration changes. initWindows must run before any redraw, and from Android 6.0
 * the service stops itself without the overlay permission.
 */
package com.draritro.roundcorner;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

public class RoundRService extends AccessibilityService {

    /**
     * Obtained in initWindows; every addView and removeView goes through it.
     */
    private WindowManager windowManager;
    /**
     * Corner views; removeCorners sets them to null, and redrawCorners creates new ones when it
     * finds them null.
     */
    private ImageView topLeftCorner;
    private ImageView bottomLeftCorner;
    private ImageView topRightCorner;
    private ImageView bottomRightCorner;
    /**
     * Layout params for the four corner windows, built in initWindows and rebuilt in redrawCorners
     * for landscape.
     */
    private WindowManager.LayoutParams topLeftParams;
    private WindowManager.LayoutParams topRightParams;
    private WindowManager.LayoutParams bottomLeftParams;
    private WindowManager.LayoutParams bottomRightParams;

    /**
     * Package of the last foreground app other than this one; the empty string until the first
     * accepted event.
     */
    private String currentPackage = "";
    /**
     * Default corner side length in pixels, used as both window width and height.
     */
    private final int defaultSize = 28;
    private int cornerSize = defaultSize;
    /**
     * Opacity as a fraction, where 1 is fully opaque.
     */
    private float cornerAlpha = 1;
    /**
     * Offsets in pixels taken from AppUtils once, in initWindows.
     */
    private int statusBarHeight = 0;
    private int navBarHeight = 0;

    /**
     * Package lists as stored in the preferences, tested with AppUtils.containsIgnoreCaseInList.
     */
    private String skipPackages = "";
    private String aboveNavBarPackages = "";
    private String belowStatusBarPackages = "";

    /**
     * Base y offsets of the top and bottom windows; -1 means not yet captured, and once captured
     * each bar offset is added to this base, so repeated redraws do not stack the shift.
     */
    private int savedTopY = -1;
    private int savedBottomY = -1;
    /**
     * Placement applied by the last redraw, compared with the requested placement to decide
     * whether an unforced redraw is needed.
     */
    private boolean aboveNavBar = false;
    private boolean belowStatusBar = false;
    private String eventPackage="";

    /**
     * Any preference change, including unrelated keys, reloads the settings and forces a full
     * redraw with the current app's rules. MainActivity uses this to trigger redraws.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Settings are reloaded first so the skip list, size and opacity used below are
            // current.
            loadSettings();
            if(AppUtils.containsIgnoreCaseInList(skipPackages,currentPackage)){
                removeCorners();
                return;
            }
            // Forced, so the redraw happens even when the placement for the current app is
            // unchanged.
            redrawCorners(true,
                    AppUtils.containsIgnoreCaseInList(aboveNavBarPackages, currentPackage),
                    AppUtils.containsIgnoreCaseInList(belowStatusBarPackages, currentPackage),
                    -1);
        }
    };

    /**
     * Reads the corner size, opacity and the three per-app package lists from the preferences.
     */
    private void loadSettings() {
        cornerSize = MyApplication.preferences.getInt(CornerSettingsFragment.selectedSizeKey, defaultSize);
        // The stored opacity is a percentage; the float cast comes before the division, so 60
        // gives 0.6 rather than integer 0.
        cornerAlpha = (float)MyApplication.preferences.getInt(CornerSettingsFragment.selectedOpacityKey, 100) / 100;
        aboveNavBarPackages = MyApplication.preferences.getString(MyApplication.aboveNavBarKey, "");
        belowStatusBarPackages = MyApplication.preferences.getString(MyApplication.belowStatusBarKey, "");
        skipPackages = MyApplication.preferences.getString(MyApplication.skipCornersKey,"");
    }

    private void initWindows() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        statusBarHeight = AppUtils.getStatusBarHeight();
        navBarHeight = AppUtils.getNavigationBarHeight(windowManager);

        // Below Android 8.0 (O) the corners use TYPE_SYSTEM_OVERLAY; from O on, apps must use
        // TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        topLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Gravity anchors each window to its corner, so x and y are offsets from that corner.
        topLeftParams.gravity = Gravity.TOP | Gravity.LEFT;

        topRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        topRightParams.gravity = Gravity.TOP | Gravity.RIGHT;

        // The bottom windows use other flags: FLAG_LAYOUT_NO_LIMITS lets a window lie outside the
        // screen bounds, as when redrawCorners gives it a negative y, and FLAG_NOT_TOUCHABLE
        // passes touches to the app beneath.
        bottomLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        bottomRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // The views are created here, and loadSettings fills in size, opacity and the package
        // lists before the first redraw.
        topLeftCorner = new ImageView(this);
        bottomLeftCorner = new ImageView(this);
        topRightCorner = new ImageView(this);
        bottomRightCorner = new ImageView(this);

        loadSettings();
    }

    /**
     * Removes and re-adds the four corner windows when forced, when the views are gone, or when
     * the requested placement differs from the last one; otherwise it does nothing. Example:
     * switching between two apps in neither list with the corners showing skips the work, while
     * switching to an app in the below-status-bar list rebuilds. orientation is a Configuration
     * constant, or -1 when the caller has none.
     */
    private void redrawCorners(boolean force, boolean isAboveNavBar, boolean isBelowStatusBar, int orientation) {
        Log.d("round","force recreate:" + force + " isAboveNavBar: " + isAboveNavBar + " IsBelowStatusBar: " + isBelowStatusBar);
        if (force ||
                topLeftCorner == null ||
                isAboveNavBar != aboveNavBar ||
                isBelowStatusBar != belowStatusBar
                ) {
            Log.d("round","goind to redraw");
            // With isAppOn false the corners are only removed; the default of true shows them when
            // the switch was never saved.
            if( !MyApplication.preferences.getBoolean("isAppOn",true)){
                removeCorners();
                return;
            }
            // removeCorners nulls all four views, so the checks below always create fresh ones
            // here.
            removeCorners();
            if(topLeftCorner == null) {
                topLeftCorner = new ImageView(this);
            }
            if(bottomLeftCorner == null) {
                bottomLeftCorner = new ImageView(this);
            }
            if(topRightCorner == null) {
                topRightCorner = new ImageView(this);
            }
            if(bottomRightCorner == null) {
                bottomRightCorner = new ImageView(this);
            }
            // The stored corner index, 0 by default, picks the image set for all four views.
            AppUtils.setCornerImages(MyApplication.preferences.getInt(CornerSettingsFragment.cornerIndexSelectedKey,0), topLeftCorner, bottomLeftCorner, topRightCorner, bottomRightCorner);

            // Tinting happens only when enabled; an error while tinting is swallowed and the
            // untinted images stay.
            if(MyApplication.preferences.getBoolean(CornerSettingsFragment.applyCornerColorKey,false)){
                try {
                    topLeftCorner.setColorFilter(MyApplication.preferences.getInt(CornerSettingsFragment.cornerColorKey, Color.BLACK));
                    bottomLeftCorner.setColorFilter(MyApplication.preferences.getInt(CornerSettingsFragment.cornerColorKey, Color.BLACK));
                    topRightCorner.setColorFilter(MyApplication.preferences.getInt(CornerSettingsFragment.cornerColorKey, Color.BLACK));
                    bottomRightCorner.setColorFilter(MyApplication.preferences.getInt(CornerSettingsFragment.cornerColorKey, Color.BLACK));
                }catch (Exception e){}
            }

            topLeftCorner.setAlpha(cornerAlpha);
            bottomLeftCorner.setAlpha(cornerAlpha);
            topRightCorner.setAlpha(cornerAlpha);
            bottomRightCorner.setAlpha(cornerAlpha);

            // Only a landscape orientation rebuilds the params, and the rotation switch only logs;
            // rebuilding drops x and y values from earlier redraws, and y is set again below from
            // the saved bases.
            if(orientation != -1) {
                if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    Log.d("round", "current Orientation passed to function: " + orientation + " oriantation from windowmanager: " + rotation);
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            Log.d("round", "default 0");
                            break;
                        case Surface.ROTATION_90:
                            Log.d("round", "rotation_90");
                            break;
                        case Surface.ROTATION_180:
                            Log.d("round", "rotation_180");
                            break;
                        case Surface.ROTATION_270:
                            Log.d("round", "rotation_270");
                            break;
                    }

                    topLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    topLeftParams.gravity = Gravity.TOP | Gravity.LEFT;

                    topRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    topRightParams.gravity = Gravity.TOP | Gravity.RIGHT;

                    bottomLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

                    bottomRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    bottomRightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                }
            }

            // Width and height are both cornerSize, so each corner is a square of that many
            // pixels.
            bottomLeftParams.width = cornerSize;
            bottomLeftParams.height = cornerSize;
            bottomRightParams.width = cornerSize;
            bottomRightParams.height = cornerSize;
            topLeftParams.width = cornerSize;
            topLeftParams.height = cornerSize;
            topRightParams.width = cornerSize;
            topRightParams.height = cornerSize;

            // Captured once, before any offset is added, so later redraws start from this base
            // instead of the already shifted y.
            if(savedTopY == -1) {
                savedTopY=topLeftParams.y;
            }

            // Example: with a base of 0 and a 63-pixel status bar, an app in the below-status-bar
            // list gets its top corners at y 63, and any other app gets y 0.
            if (isBelowStatusBar) {
                topLeftParams.y = savedTopY+statusBarHeight;
                topRightParams.y = savedTopY+statusBarHeight;
                belowStatusBar = true;
            } else {
                Log.d("round","IsBelowStatusBar false");
                topLeftParams.y = savedTopY;
                topRightParams.y = savedTopY;
                belowStatusBar = false;
            }

            // Each corner is added only if its own switch, on by default, is set.
            if(MyApplication.preferences.getBoolean(CornerSettingsFragment.leftTopOnKey,true)){
                windowManager.addView(topLeftCorner, topLeftParams);
            }

            if(savedBottomY == -1){
                savedBottomY = bottomLeftParams.y;
            }

            // With bottom gravity y counts upward from the bottom edge, so for apps outside the
            // above-nav-bar list a base of 0 and a 126-pixel navigation bar give y -126, moving
            // the corners down by the bar's height; listed apps keep the base.
            if (!isAboveNavBar) {
                bottomLeftParams.y = savedBottomY-navBarHeight;
                bottomRightParams.y = savedBottomY-navBarHeight;
                aboveNavBar = false;
                Log.d("round","IsAboveNavBar false");
            } else {
                bottomLeftParams.y = savedBottomY;
                bottomRightParams.y = savedBottomY;
                aboveNavBar = true;
                Log.d("round","IsAboveNavBar true");
            }

            if(MyApplication.preferences.getBoolean(CornerSettingsFragment.leftBottomOnKey,true)) {
                windowManager.addView(bottomLeftCorner, bottomLeftParams);
            }
            // The right corners' gravity is set again before adding, to the same value they were
            // built with.
            bottomRightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            if(MyApplication.preferences.getBoolean(CornerSettingsFragment.rightBottomOnKey,true)) {
                windowManager.addView(bottomRightCorner, bottomRightParams);
            }
            topRightParams.gravity = Gravity.TOP | Gravity.RIGHT;

            if(MyApplication.preferences.getBoolean(CornerSettingsFragment.rightTopOnKey,true)) {
                windowManager.addView(topRightCorner, topRightParams);
            }
        }
    }

    /**
     * Detaches each corner that is on screen, ignoring the IllegalArgumentException that
     * removeView throws for a view not attached, then drops all four references so the next redraw
     * builds new views. isShown is false for a view with no window, so those are skipped.
     */
    private void removeCorners(){
        try {
            if (topLeftCorner != null && topLeftCorner.isShown())
                windowManager.removeView(topLeftCorner);
            if ( bottomLeftCorner != null && bottomLeftCorner.isShown())
                windowManager.removeView(bottomLeftCorner);
            if ( topRightCorner != null && topRightCorner.isShown())
                windowManager.removeView(topRightCorner);
            if ( bottomRightCorner != null  && bottomRightCorner.isShown())
                windowManager.removeView(bottomRightCorner);
        } catch (IllegalArgumentException e) {

        }
        topLeftCorner = null;
        bottomLeftCorner = null;
        bottomRightCorner = null;
        topRightCorner = null;
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state-changed events are handled, the only type requested in
        // onServiceConnected.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Without the overlay permission on Android 6.0 or later, the service stops listening
            // for preference changes and stops itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                MyApplication.preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
                stopSelf();
                return;
            }
            // With the permission back, preference changes redraw the corners again.
            MyApplication.preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);
            // A null package name becomes the empty string, which the length test below rejects.
            eventPackage = event.getPackageName() == null ? "" : event.getPackageName().toString();
            // Events from the same package or from this app are ignored, so opening this app keeps
            // the corners set for the previous app. Example: with a game in front, opening this
            // app and going back to the game changes nothing.
            if(eventPackage.length() > 0
                    && !eventPackage.equalsIgnoreCase(currentPackage)
                    && !eventPackage.equalsIgnoreCase(MyApplication.appContext.getPackageName())) {
                Log.d("round",event.getPackageName().toString());
                currentPackage = event.getPackageName().toString();
                // currentPackage is already updated, so later preference or configuration changes
                // keep the corners off for a skipped app.
                if(AppUtils.containsIgnoreCaseInList(skipPackages,currentPackage)){
                    removeCorners();
                    return;
                }
                // Not forced: the redraw runs only if the views are gone or this app's placement
                // differs from the last one.
                redrawCorners(false,
                        AppUtils.containsIgnoreCaseInList(aboveNavBarPackages,currentPackage),
                        AppUtils.containsIgnoreCaseInList(belowStatusBarPackages,currentPackage),
                        -1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("round","onConfigurationChanged");
        Log.i("round", "Orientation is: " + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?  "landscape" : "unknown"));
        // Configuration changes always rebuild the windows and pass the new orientation, so
        // landscape rebuilds the params; skipped apps just lose their corners.
        if(AppUtils.containsIgnoreCaseInList(skipPackages,currentPackage)){
            removeCorners();
            return;
        }
        redrawCorners(true,
                AppUtils.containsIgnoreCaseInList(aboveNavBarPackages, currentPackage),
                AppUtils.containsIgnoreCaseInList(belowStatusBarPackages, currentPackage),
                newConfig.orientation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before removal so a later preference change cannot re-add
        // windows for a destroyed service.
        MyApplication.preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        removeCorners();
    }

    @Override
    public void onInterrupt() {
        // An interruption removes the corners; a later app switch, preference change or
        // configuration change can draw them again.
        removeCorners();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // initWindows comes first so windowManager, the params and the settings exist before the
        // listener or a redraw uses them.
        initWindows();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Requests only window-state-changed events, the one type that onAccessibilityEvent
        // handles.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // FLAG_INCLUDE_NOT_IMPORTANT_VIEWS exists only from Jelly Bean on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(info);

        // Registered before the permission check; stopping for a missing permission unregisters
        // it, and the next window event with the permission registers it again.
        MyApplication.preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            MyApplication.preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
            stopSelf();
            return;
        }

        // The first draw is forced and uses the default placement, neither below the status bar
        // nor above the nav bar, until the first app event supplies a package.
        redrawCorners(true,false,false,-1);
    }
}
