/*
 * Launches MainActivity under Robolectric, opens the Settings and About screens from the
 * navigation drawer, and taps their rows, checking the intents each tap starts through
 * Device.nextStarted. The two helpers return either the started intent's data string or a string
 * extra of the intent wrapped inside a chooser. The dark-theme test also builds a second activity
 * from the restart intent and compares the light-theme attribute of both themes.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    /**
     * Consumes the next started intent, so each call must follow exactly one tap that starts one.
     */
    static String opened(MainActivity activity, int id) {
        CornerSettingsFragmentTest.tap(activity, id);
        return Device.nextStarted().getDataString();
    }

    /**
     * Share and suggestion rows start a chooser; the real intent sits in its EXTRA_INTENT, and one
     * extra is read from that.
     */
    static String chooserText(MainActivity activity, int id, String extra) {
        CornerSettingsFragmentTest.tap(activity, id);
        Intent inner = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        return inner.getStringExtra(extra);
    }

    @Test
    public void darkThemeIsSavedAndTheRestartedAppUsesIt() {
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Settings);
        // The drawer selection starts an intent of its own; it is drained here so later reads see
        // only the taps' intents.
        Device.nextStarted();
        CornerSettingsFragmentTest.tap(activity, R.id.viewDarkTheme);

        assertTrue(MyApplication.preferences.getBoolean("isDarkTheme", false));
        // The tap restarts MainActivity with CLEAR_TOP, so the old instance is cleared instead of
        // stacked.
        Intent restart = Device.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The rebuilt activity reads the saved flag when it is created: isLightTheme is nonzero
        // for the first activity and 0 for the rebuilt one.
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
        assertTrue(light.data != 0);
        dark.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    public void settingsRowsStartTheirIntents() {
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Settings);
        Device.nextStarted();

        assertEquals("market://details?id=com.draritro.roundcorner", opened(activity, R.id.viewRate));
        // The rate tap also records isRateclicked.
        assertTrue(MyApplication.preferences.getBoolean("isRateclicked", false));
        assertEquals("market://search?q=pub:Example Developer", opened(activity, R.id.viewMoreApps));
        assertEquals("market://details?id=com.greatapps.charginganimation", opened(activity, R.id.viewAd1));
        assertEquals("market://details?id=com.draritro.quickvolumecontrols", opened(activity, R.id.viewAd2));
        assertEquals("market://details?id=com.greatapps.appssales", opened(activity, R.id.viewAd3));
        assertEquals("market://details?id=com.greatapps.appssales", opened(activity, R.id.imgAd1));
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.roundcorner",
                chooserText(activity, R.id.viewShare, Intent.EXTRA_TEXT));
        assertEquals("Suggestions for Round Corner", chooserText(activity, R.id.viewSuggestions, Intent.EXTRA_SUBJECT));

        // checkActivities(true) makes startActivity throw when no activity can handle the intent,
        // as on a device without a market handler; the taps then show the market-unavailable toast
        // and the activity stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CornerSettingsFragmentTest.tap(activity, R.id.viewRate);
        CornerSettingsFragmentTest.tap(activity, R.id.viewAd1);
        assertEquals(activity.getString(R.string.txt_MarketNA), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensItsLinks() {
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_about);
        Device.nextStarted();

        assertEquals("Version: 1.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("market://details?id=com.draritro.roundcorner", opened(activity, R.id.btnRateUs));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", opened(activity, R.id.btnShare));
        // The same view id can open a different target on each screen: viewAd1 goes to one listing
        // on Settings and to another here.
        assertEquals("market://details?id=com.greatapps.appssales", opened(activity, R.id.viewAd1));
        assertEquals("market://details?id=com.greatapps.appssales", opened(activity, R.id.imgAd1));
        assertEquals("http://www.developer.example", opened(activity, R.id.txtYogeshDama));
        assertEquals("https://www.facebook.com/exampleapps", opened(activity, R.id.imgFB));
        assertEquals("https://twitter.com/example_dev", opened(activity, R.id.imgTweeter));
        // Only the prefix of this link is checked.
        assertTrue(opened(activity, R.id.imgGPlus).startsWith("https://plus.google.com/"));
    }
}
