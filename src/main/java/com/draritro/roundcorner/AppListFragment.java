/*
 * Lists every launcher app except this one so the user can pick per-app settings. setupList builds
 * the RecyclerView with an empty adapter, shows the refresh indicator and starts a LoadAppsTask,
 * and each pull-to-refresh starts another. Each task empties the adapter on the UI thread, then
 * queries and sorts apps on a worker thread into the two shared lists. Finally it hands the
 * combined list to the adapter and hides the indicator.
 */
package com.draritro.roundcorner;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.roundcorner.apps.AppAdapter;
import com.draritro.roundcorner.apps.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment {
    private AppAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Apps outside and inside the skip list; both are rebuilt by each LoadAppsTask, and sortedApps
     * ends up holding the full display order.
     */
    private List<AppEntry> unselectedApps = new ArrayList<>();
    private List<AppEntry> sortedApps = new ArrayList<>();

    @SuppressLint("NewApi")
    private void setupList(View rootView) {

        LinearLayout bannerView = (LinearLayout) rootView.findViewById(R.id.viewAppBrainAdBanner1);
        bannerView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.currentActivity));
        adapter = new AppAdapter(new ArrayList<AppEntry>(), R.layout.row_application);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadAppsTask().execute();
            }
        });

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older devices use getWidth
        // and getHeight; the NewApi lint suppression on this method covers that branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.set(display.getWidth(), display.getHeight());
        } else {
            display.getSize(size);
        }
        int height = size.y;
        // Sets where the spinner stops when pulled, at one ninth of the screen height: on a
        // 1920-pixel-tall display it starts at -10 and stops at 213 pixels.
        swipeRefresh.setProgressViewOffset(false, -10, height / 9);
        // The first load is not started by a swipe, so the indicator is switched on by hand;
        // onPostExecute switches it off.
        swipeRefresh.setRefreshing(true);
        new LoadAppsTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.applist_layout, container, false);
        setupList(rootView);
        return rootView;
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... data) {
            // The lists are fields kept between loads, so without clearing them a refresh would
            // hand the adapter every app twice.
            unselectedApps.clear();
            sortedApps.clear();
            final Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);

            String packageList = MyApplication.preferences.getString(MyApplication.skipCornersKey, "");

            // The application context is used on the worker thread, as the fragment may detach
            // mid-load and getActivity() then returns null.
            final List<ResolveInfo> resolved =
                    MyApplication.appContext.getPackageManager().queryIntentActivities(main, 0);

            for (ResolveInfo ri : resolved) {
                AppEntry app = new AppEntry(MyApplication.appContext, ri);
                if (app.getPackageName().equalsIgnoreCase(MyApplication.appContext.getPackageName()))
                    continue;
                // Whole entries are matched, as the adapter does.
                if (AppUtils.containsIgnoreCaseInList(packageList, app.getPackageName()))
                    sortedApps.add(app);
                else
                    unselectedApps.add(app);
            }

            // Each group is sorted by label through AppEntry.compareTo, then the other apps are
            // appended after the skip-listed ones. E.g. with B in the skip list, apps A, B and C
            // are shown as B, A, C.
            Collections.sort(unselectedApps);
            Collections.sort(sortedApps);

            sortedApps.addAll(unselectedApps);
            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread after onPreExecute has emptied the adapter, so addApps' insert
            // notification from position 0 matches the new rows.
            adapter.addApps(sortedApps);
            swipeRefresh.setRefreshing(false);
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            adapter.clearApps();
            super.onPreExecute();
        }
    }
}
