/*
 * Wraps one launcher activity for the app list. The constructor records its component and package
 * info, getLabel resolves a display name that prefers the US-English string, and getIcon loads the
 * icon once and keeps it. compareTo orders entries by label, which is what Collections.sort uses.
 */
package com.draritro.roundcorner.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.draritro.roundcorner.R;

import java.util.Locale;

public class AppEntry implements Comparable<Object> {

    private Context context;
    private ResolveInfo resolveInfo;
    private ComponentName component = null;
    private PackageInfo packageInfo = null;
    private Drawable icon = null;
    String cachedLabel = null;

    public AppEntry(Context context, ResolveInfo info) {
        this.context = context;
        this.resolveInfo = info;
        component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                resolveInfo.activityInfo.name);
        // If the package cannot be found, packageInfo stays null and construction still succeeds.
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public Resources toUsLocaleResources(Resources appRes) {
        AssetManager assets = appRes.getAssets();
        DisplayMetrics metrics = appRes.getDisplayMetrics();
        // The configuration is copied, so the app's own Resources keep their locale; the new
        // Resources shares their assets and display metrics.
        Configuration config = new Configuration(appRes.getConfiguration());
        config.locale = Locale.US;
        return new Resources(assets, metrics, config);
    }

    public String getLabel() {

        // While cachedLabel is null the label is loaded again on every call, including each
        // comparison during sorting.
        if (cachedLabel != null) {
            return cachedLabel;
        }
        try {
            return loadLabel(resolveInfo);
        } catch (PackageManager.NameNotFoundException ex) {
            // A package that cannot be found gets its package name as the label.
            return getPackageName();
        }
    }

    public String loadLabel(ResolveInfo info) throws PackageManager.NameNotFoundException {

        String label = info.resolvePackageName;
        if (info.activityInfo != null) {
            Resources appRes = context
                    .getPackageManager()
                    .getResourcesForApplication(info.activityInfo.applicationInfo);
            Resources usRes = toUsLocaleResources(appRes);
            if (info.activityInfo.labelRes != 0) {
                String probe = usRes.getString(info.activityInfo.labelRes);
                // The US string is used when it is non-empty, otherwise the string for the app's
                // current locale; activities without their own label use the application label.
                label = probe != null && !probe.equals("") ? probe
                        : appRes.getString(info.activityInfo.labelRes);
            } else {
                label = info.activityInfo.applicationInfo
                        .loadLabel(context.getPackageManager()).toString();
            }
        }
        return label;
    }

    public String getPackageName() {
        return resolveInfo.activityInfo.packageName;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    @Override
    public int compareTo(Object another) {
        AppEntry otherEntry = (AppEntry) another;
        // String.compareTo is case-sensitive, so "Zebra" sorts before "apple" because 'Z' is 90
        // and 'a' is 97; an argument that is not an AppEntry throws ClassCastException.
        return getLabel().compareTo(otherEntry.getLabel());
    }

    public Drawable getIcon() {
        // The icon is loaded once and reused; any exception while loading falls back to the
        // launcher icon from this app's resources.
        if (icon == null) {
            try {
                icon = getResolveInfo().loadIcon(context.getPackageManager());
            } catch (Exception ex) {
                icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
            }
        }

        return icon;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
