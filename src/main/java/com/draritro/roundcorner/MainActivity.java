/*
 * Main screen: a toolbar, a navigation drawer and a content area whose fragment is swapped by
 * replaceFragment. Drawer items either swap the content fragment or start an action such as
 * rating, sharing or feedback, and Back returns to the corner settings fragment before it leaves
 * the activity. State is shared through MyApplication.preferences: the toolbar switch writes
 * isAppOn, the color picker callback writes the corner color, and orientation changes write a
 * value that notifies preference listeners.
 */
package com.draritro.roundcorner;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ColorPickerDialogListener {

/**
 * Drawer root, also the anchor view for the Snackbars shown from the toolbar switch.
 */
DrawerLayout drawerLayout;
/**
 * Fully qualified class name of the fragment last passed to replaceFragment; being static, it is
 * shared by every MainActivity instance.
 */
private static String currentFragmentName = "";

    /**
     * Fragments are tagged with getClass().toString() (for example "class
     * com.draritro.roundcorner.CornerSettingsFragment"), and lookups must use the same form, not
     * getName().
     */
    public static void replaceFragment(Fragment fragment, Activity activity){
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment is in content_main and adds this one under its
        // class-string tag, with a fade transition.
        fragmentTransaction.replace(R.id.content_main, fragment,fragment.getClass().toString()).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
        // Recorded with getName(), the same form onBackPressed compares against, unlike the
        // fragment tag.
        currentFragmentName = fragment.getClass().getName();
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 1001) {
            MyApplication.preferences.edit().putInt(CornerSettingsFragment.cornerColorKey, color).commit();
            // Finds the settings fragment by the same class-string tag that replaceFragment used;
            // the result is used directly, so this relies on that fragment being attached when a
            // color is picked.
            CornerSettingsFragment settingsFragment = (CornerSettingsFragment)getFragmentManager().findFragmentByTag(CornerSettingsFragment.class.toString());
            settingsFragment.setPreviewColor(settingsFragment.cornerColorPreview, color);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Fragment fragment;

        int id = item.getItemId();

        // Five items swap the content fragment; rate, share and send start actions and leave the
        // current fragment in place.
        if (id == R.id.nav_Apps) {
            fragment = new AppListFragment();
            replaceFragment(fragment, this);
        } else if (id == R.id.nav_Home) {
            fragment = new CornerSettingsFragment();
            replaceFragment(fragment, this);
        } else if (id == R.id.nav_Corners) {
            fragment= new InfiniteViewPagerFragment();
            replaceFragment(fragment, this);
        } else if (id == R.id.nav_about) {
            fragment = new AboutFragment();
            replaceFragment(fragment, this);
        } else if (id == R.id.nav_Settings) {
            fragment = new SettingsFragment();
            replaceFragment(fragment, this);
        } else if (id == R.id.nav_rateus) {
            AppUtils.openAppMarketPage(this);
        } else if (id == R.id.nav_share) {
            // Plain-text share intent whose body is the store link built from this app's package
            // name, sent through a chooser so the user picks the target.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MyApplication.appContext.getPackageName());
            startActivity(Intent.createChooser(sendIntent,getString(R.string.txt_Sharevia)));
        } else if (id == R.id.nav_send) {
            SettingsFragment.sendFeedbackEmail();
        }

        // Every item, including one that matches no branch, closes the drawer and is reported as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise it returns to corner settings, and only from
        // there does it leave the activity. Example: on the About screen, Back shows corner
        // settings and a second Back finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (!currentFragmentName.equalsIgnoreCase(CornerSettingsFragment.class.getName())) {
                replaceFragment(new CornerSettingsFragment(),this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotating between portrait and landscape changes the stored value, which notifies
        // registered preference change listeners.
        MyApplication.preferences.edit().putInt("dummyforcornerupdate",newConfig.orientation).commit();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dark theme must be set before super.onCreate and setContentView so the inflated
        // views use it.
        if(MyApplication.preferences.getBoolean("isDarkTheme",false)){
            setTheme(R.style.ThemeBaseDark);
        }
        super.onCreate(savedInstanceState);
        // System bar colors can only be set from Lollipop on, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is cleared because the toolbar shows its own title view, styled with
        // the montserrat font from assets.
        setTitle("");
        TextView abTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat.ttf");
        abTitle.setTypeface(typeface);
        MyApplication.currentActivity = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState makes the drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            // The drawer header entry opens the same community URL that
            // GoogleCommunityInviteActivity opens.
            View header = navigationView.findViewById(R.id.viewJoinGPlus);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUrl("https://community.example/roundcorner", MainActivity.this);
                }
            });
        }
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        ((TextView)headerView.findViewById(R.id.txtHeaderAppTitle)).setTypeface(typeface);
        // Corner settings is the start screen on every creation, which also sets
        // currentFragmentName for onBackPressed.
        replaceFragment(new CornerSettingsFragment(),this);
        MyApplication.preferences.edit().putString("currenthomelauncher",AppUtils.getHomePackageName()).commit();
        AppUtils.showRatingPromptIfNeeded(this);
        AppUtils.showInvitePromptIfNeeded(this);
        AppUtils.showGoogleCommunityInvitePromptIfNeeded(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.switch_menu, menu);
        final SwitchCompat toggleSwitch = (SwitchCompat) MenuItemCompat.getActionView(menu.findItem(R.id.toggleservice));
        toggleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on needs the accessibility service enabled and, from Android
                // 6.0 (M), the draw-over-other-apps permission; if either is absent the switch
                // flips back off and nothing is saved. Example: service enabled but overlay
                // permission denied on API 26 shows the permissions Snackbar, and isAppOn keeps
                // its old value.
                if (toggleSwitch.isChecked()) {
                    if(!AppUtils.isAccessibilityServiceEnabled(MainActivity.this)){
                        Snackbar.make(drawerLayout, getString(R.string.accessibility_service_description), Snackbar.LENGTH_LONG).show();
                        toggleSwitch.setChecked(false);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)){
                        Snackbar.make(drawerLayout, "Please enable all required permissions.", Snackbar.LENGTH_LONG).show();
                        toggleSwitch.setChecked(false);
                        return;
                    }
                    MyApplication.preferences.edit().putBoolean("isAppOn", toggleSwitch.isChecked()).commit();
                    return;
                }
                MyApplication.preferences.edit().putBoolean("isAppOn", toggleSwitch.isChecked()).commit();
            }
        });

        // setChecked does not fire the click listener, so restoring the switch from isAppOn writes
        // nothing; when it is off, a Snackbar reminds the user.
        if (MyApplication.preferences.getBoolean("isAppOn", false)) {
            toggleSwitch.setChecked(true);
        } else {
            toggleSwitch.setChecked(false);
            Snackbar.make(drawerLayout, getString(R.string.txt_message_app_is_off), Snackbar.LENGTH_LONG).show();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's home button behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
