/*
 * Application subclass that, before any activity or service is created, stores the application
 * context and default shared preferences in static fields, creates the notification channel and
 * swaps in a custom font for the serif family.
 */
package com.draritro.roundcorner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.reflect.Field;

public class MyApplication extends Application
{
    /**
     * Preference keys for the per-app package lists that RoundRService reads.
     */
    public static String skipCornersKey = "apps_skip_corners";
    public static String aboveNavBarKey = "apps_above_navbar";
    public static String belowStatusBarKey = "apps_below_statusbar";
    public static boolean enabledByDefault = true;
    public static int defaultMode = 1;
    public static SharedPreferences preferences; //shared preferences
    private static MyApplication instance;
    public static Activity currentActivity;
    public static Context appContext;

    public static void setCustomFont(Context context, String defaultFont,String customFontPath){
        try{
            Typeface customFont=Typeface.createFromAsset(context.getAssets(), customFontPath);
            // Reflection overwrites the static Typeface field named by defaultFont, so "SERIF"
            // makes later uses of Typeface.SERIF draw montserrat; any failure, such as an absent
            // asset or field, is only logged.
            Field fontField = Typeface.class.getDeclaredField(defaultFont);
            fontField.setAccessible(true);
            fontField.set(null, customFont);
        }catch (Exception e){
            Log.d("font matters : ","Can not set custom font " + customFontPath + " instead of " + defaultFont);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        instance = this;
        NotificationChannelHelper.createChannel();
        setCustomFont(getApplicationContext(), "SERIF", "fonts/montserrat.ttf");
    }
}
