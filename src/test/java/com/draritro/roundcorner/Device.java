/*
 * Test helpers that set up the device around the app in Robolectric. They provide fake installed
 * apps with launcher or home entries, the accessibility and overlay grants the app checks, and a
 * launch as from the launcher. They also give access to the main looper and to the queue of
 * started activities. Tests call grant before or between steps, and call launch each time they
 * need a fresh MainActivity.
 */
package com.draritro.roundcorner;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The device side that a phone would have: installed apps, a launcher, granted permissions. */
final class Device {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launchable app (with a home activity when home is true). */
    static void installApp(String packageName, String label, boolean home) {
        // Labels are set as non-localized text so loadLabel returns them without any resources
        // behind the fake package.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = app;
        activity.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(context().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        resolve.nonLocalizedLabel = label;
        // Registers the entry for MAIN with HOME or LAUNCHER, so intent queries for that category
        // resolve to this app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(home ? Intent.CATEGORY_HOME : Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, resolve);
    }

    static void grant(boolean accessibility, boolean overlay) {
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        // setComponentName is not part of the public API, so it is called by reflection; the
        // component names the app's RoundRService so that it is listed as an enabled accessibility
        // service.
        ReflectionHelpers.callInstanceMethod(service, "setComponentName",
                ReflectionHelpers.ClassParameter.from(ComponentName.class,
                        new ComponentName("com.draritro.roundcorner", "com.draritro.roundcorner.RoundRService")));
        AccessibilityManager manager = (AccessibilityManager) context().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(accessibility
                ? Collections.singletonList(service) : Collections.<AccessibilityServiceInfo>emptyList());
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    /** Starts the app as the launcher does, with a home app on the device. */
    static ActivityController<MainActivity> launch() {
        // A home app is installed on every launch, so the launcher that start-up records has a
        // package to find.
        installApp("com.example.launcher", "Launcher", true);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup drives the activity through create, start, post-create, resume and becoming
        // visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent started through the application, or null once the queue is empty.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Device() {
    }
}
