/*
 * Shows the about screen: it inflates the layout, makes itself the click listener of the rating,
 * share, promotion, author and three social views, and fills in the installed version name. Every
 * click goes through onClick, which maps the clicked view id to an action: app market helpers for
 * rating, sharing and the promoted app, or openUrl for web pages. The view fields are filled in
 * onCreateView, and no other method reads them.
 */
package com.draritro.roundcorner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutFragment extends Fragment implements View.OnClickListener {

    CardView adCard;
    ImageView adImage;
    Button rateButton;
    Button shareButton;
    TextView authorLink;
    ImageView facebookIcon;
    ImageView twitterIcon;
    ImageView googlePlusIcon;

    /**
     * Profile pages opened by the three social icons in onClick; each is passed to openUrl
     * unchanged.
     */
    String googlePlusUrl = "https://plus.google.com/u/0/b/100000000000000000000/100000000000000000000/posts";
    String twitterUrl = "https://twitter.com/example_dev";
    String facebookUrl = "https://www.facebook.com/exampleapps";

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser; if no such app
     * is installed, startActivity throws ActivityNotFoundException, which this method does not
     * catch.
     */
    public static void openUrl(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onClick(View v) {

        // Ids here must match the views registered in onCreateView; a click on a view whose id has
        // no case does nothing.
        switch (v.getId()) {
            case R.id.btnRateUs:
                AppUtils.openAppMarketPage(getActivity());
                break;
            case R.id.btnShare:
                AppUtils.openDeveloperPage(getActivity());
                break;
            // The ad image takes its own clicks, so it opens the same page as its card.
            case R.id.imgAd1:
            case R.id.viewAd1:
                AppUtils.openMarketPage("com.greatapps.appssales", getActivity());
                break;
            case R.id.txtYogeshDama:
                openUrl("http://www.developer.example", getActivity());
                break;
            case R.id.imgTweeter:
                openUrl(twitterUrl, getActivity());
                break;
            case R.id.imgGPlus:
                openUrl(googlePlusUrl, getActivity());
                break;
            case R.id.imgFB:
                openUrl(facebookUrl, getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.aboutapp_layout, container, false);

        adImage = (ImageView) rootView.findViewById(R.id.imgAd1);
        adImage.setOnClickListener(this);
        adImage.setImageResource(R.drawable.appsgiveaway_icon);
        adCard = (CardView) rootView.findViewById(R.id.viewAd1);
        adCard.setOnClickListener(this);
        rateButton = (Button) rootView.findViewById(R.id.btnRateUs);
        rateButton.setOnClickListener(this);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        authorLink = (TextView) rootView.findViewById(R.id.txtYogeshDama);
        authorLink.setOnClickListener(this);
        facebookIcon = (ImageView) rootView.findViewById(R.id.imgFB);
        facebookIcon.setOnClickListener(this);
        twitterIcon = (ImageView) rootView.findViewById(R.id.imgTweeter);
        twitterIcon.setOnClickListener(this);
        googlePlusIcon = (ImageView) rootView.findViewById(R.id.imgGPlus);
        googlePlusIcon.setOnClickListener(this);
        TextView txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
        // The version comes from the package manager entry for this app's own package, with flags
        // 0 since only versionName is read; e.g. a versionName of 2.1 shows as "Version: 2.1", and
        // a failed lookup shows "Version: ?".
        try {
            String packageName = getActivity().getApplicationContext().getPackageName();
            PackageInfo packageInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            txtVersion.setText("Version: " + versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            txtVersion.setText("Version: ?");
        }
        return rootView;
    }

}
