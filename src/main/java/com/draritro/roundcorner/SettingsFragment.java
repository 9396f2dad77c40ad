/*
 * Routes each tap on the settings screen by view id in onClick. A tap opens a store page, toggles
 * the dark-theme flag and restarts the app, or launches a share or feedback-email chooser.
 * onCreateView must load the preferences before initViews reads the saved theme flag.
 */
package com.draritro.roundcorner;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Settings screen: promotion links, theme switch, rating, sharing and feedback.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * Default shared preferences of the current activity, assigned in onCreateView; they hold the
     * isDarkTheme flag.
     */
    SharedPreferences preferences;

    private ImageView ad1Image;
    private LinearLayout ad1Layout, ad2Layout, ad3Layout,moreAppsLayout, rateLayout, shareLayout,
            suggestionsLayout;
    private RelativeLayout darkThemeLayout;
    private SwitchCompat darkThemeSwitch;


    private void initViews(View rv) {

        ad1Image = (ImageView) rv.findViewById(R.id.imgAd1);
        ad1Image.setOnClickListener(this);
        ad1Image.setImageResource(R.drawable.appsgiveaway_icon);

        ad3Layout = (LinearLayout) rv.findViewById(R.id.viewAd3);
        ad3Layout.setOnClickListener(this);

        ad1Layout = (LinearLayout) rv.findViewById(R.id.viewAd1);
        ad1Layout.setOnClickListener(this);

        ad2Layout = (LinearLayout) rv.findViewById(R.id.viewAd2);
        ad2Layout.setOnClickListener(this);

        darkThemeLayout=(RelativeLayout)rv.findViewById(R.id.viewDarkTheme);
        darkThemeLayout.setOnClickListener(this);

        darkThemeSwitch=(SwitchCompat)rv.findViewById(R.id.chkDarkTheme);
        darkThemeSwitch.setOnClickListener(this);
        // The flag defaults to false, so the switch starts off until dark theme has been saved
        // once.
        darkThemeSwitch.setChecked(preferences.getBoolean("isDarkTheme",false));



        moreAppsLayout = (LinearLayout) rv.findViewById(R.id.viewMoreApps);
        moreAppsLayout.setOnClickListener(this);
        rateLayout = (LinearLayout) rv.findViewById(R.id.viewRate);
        rateLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) rv.findViewById(R.id.viewShare);
        shareLayout.setOnClickListener(this);

        suggestionsLayout = (LinearLayout) rv.findViewById(R.id.viewSuggestions);
        suggestionsLayout.setOnClickListener(this);

    }

    /**
     * Static, and built entirely on MyApplication.currentActivity, so that activity must be set
     * when it is called. The message/rfc822 type narrows the chooser to mail apps; if no app can
     * handle it, a short toast is shown instead.
     */
    public static void sendFeedbackEmail() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(
                Intent.EXTRA_EMAIL,
                new String[]{"support@mail.example"});
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                MyApplication.currentActivity.getString(R.string.txt_EmailSubject) + " "
                        + MyApplication.currentActivity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, MyApplication.currentActivity.getString(R.string.txt_EmailBody) + ":  ");
        // Needed because startActivity may be called from a context outside the current task
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        try {
            MyApplication.currentActivity.startActivity(Intent.createChooser(intent,
                    MyApplication.currentActivity.getString(R.string.txt_SendMail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    MyApplication.currentActivity,
                    MyApplication.currentActivity.getString(R.string.txt_EMailNA),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens this app's listing through the market: URI scheme. If no installed app handles that
     * scheme, the exception is swallowed and the tap does nothing.
     */
    public void openAppPage() {
        Uri uri = Uri.parse("market://details?id="
                + "com.draritro.roundcorner");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens a publisher search the same way, and fails silently when no store app is present.
     */
    public void openDeveloperPage() {
        Uri uri = Uri.parse("market://search?q=pub:Example Developer");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewAd3:
            case R.id.imgAd1:
                // The ad image and the third ad row open the same listing.
                AppUtils.openMarketPage("com.greatapps.appssales", getActivity());
                break;

            case R.id.viewAd1:

                AppUtils.openMarketPage("com.greatapps.charginganimation", getActivity());
                break;
            case R.id.viewAd2:

                AppUtils.openMarketPage("com.draritro.quickvolumecontrols", getActivity());
                break;

            case R.id.viewDarkTheme:
                // A row tap flips the switch and falls through; a direct switch tap has already
                // toggled it. Either way the value is committed before the restart, so the
                // restarted app reads the new theme.
                darkThemeSwitch.setChecked(!darkThemeSwitch.isChecked());
            case R.id.chkDarkTheme:
                preferences.edit().putBoolean("isDarkTheme", darkThemeSwitch.isChecked()).commit();
                AppUtils.restartApp(getActivity());
                break;

            case R.id.viewMoreApps:

                openDeveloperPage();
                break;

            case R.id.viewRate:
                openAppPage();
                // This flag is written to MyApplication.preferences, not to the default
                // preferences above, and it is set even when the store page could not be opened.
                MyApplication.preferences.edit().putBoolean("isRateclicked",true).commit();
                break;

            case R.id.viewShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is the store web link built from the running package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+MyApplication.appContext.getPackageName());
                startActivity(Intent.createChooser(shareIntent,getString(R.string.txt_Sharevia)));
                break;

            case R.id.viewSuggestions:
                sendFeedbackEmail();
                break;


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_layout, container, false);
        // Must come before initViews, which reads isDarkTheme from these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.currentActivity);
        initViews(rootView);
        return rootView;
    }


}
