/*
 * Shows one row per app with a switch and two check boxes, each tied to a '~'-separated package
 * list in shared preferences. The switch is on when the app is absent from the skip list, and each
 * box is on when the app is in the below-status-bar or above-navigation-bar list. bindHolder reads
 * the three lists to set the controls, and a ToggleClickListener on each control rewrites the
 * matching list when it is clicked. The owning fragment fills the rows with clearApps followed by
 * addApps, which relies on the list being empty before the add.
 */
package com.draritro.roundcorner.apps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.roundcorner.AppUtils;
import com.draritro.roundcorner.MyApplication;
import com.draritro.roundcorner.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: clearApps and addApps change this same list object.
     */
    private List<AppEntry> apps;
    private int layoutId;
    Context context;


    public AppAdapter(List<AppEntry> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (apps == null) ? 0 : apps.size();
    }

    public AppViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        // Keeps the context of the last parent the adapter inflated a row into.
        context = viewGroup.getContext();
        return new AppViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((AppViewHolder) viewHolder, position);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        final AppEntry app = apps.get(position);

        holder.appName.setText(app.getLabel());
        holder.appIcon.setImageDrawable(app.getIcon());

        String skipPackages = MyApplication.preferences.getString(MyApplication.skipCornersKey, "");
        String aboveNavBarPackages = MyApplication.preferences.getString(MyApplication.aboveNavBarKey, "");
        String belowStatusBarPackages = MyApplication.preferences.getString(MyApplication.belowStatusBarKey, "");

        // Every control is set on each bind, because a recycled holder still shows the previous
        // app's states; e.g. with skip list "a~b~" the row for b gets its switch off and the row
        // for c gets it on.
        holder.selectSwitch.setChecked(!containsPackage(skipPackages, app.getPackageName()));
        holder.belowStatusBarCheck.setChecked(AppUtils.containsIgnoreCaseInList(belowStatusBarPackages, app.getPackageName()));
        holder.aboveNavBarCheck.setChecked(AppUtils.containsIgnoreCaseInList(aboveNavBarPackages, app.getPackageName()));

        // New listeners are made on each bind so that each captures this position's app; the
        // listeners a recycled holder had before are replaced.
        holder.selectSwitch.setOnClickListener(new ToggleClickListener(holder, app));
        holder.aboveNavBarCheck.setOnClickListener(new ToggleClickListener(holder, app));
        holder.aboveNavBarView.setOnClickListener(new ToggleClickListener(holder, app));
        holder.belowStatusBarCheck.setOnClickListener(new ToggleClickListener(holder, app));
        holder.belowStatusBarView.setOnClickListener(new ToggleClickListener(holder, app));
    }

    /**
     * Appends and notifies the new rows as inserted from position 0, which matches them only when
     * the list was empty before, as after clearApps.
     */
    public void addApps(List<AppEntry> newApps) {

        apps.addAll(newApps);
        notifyItemRangeInserted(0, newApps.size());
    }

    // Package lists are stored as '~'-separated strings
    public boolean containsPackage(String packageList, String toFind) {
        // Entries are trimmed and compared ignoring case, so " Com.A " matches "com.a".
        String[] packages = packageList.split("~");
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].trim().equalsIgnoreCase(toFind))
                return true;
        }
        return false;
    }

    public void clearApps() {
        // Rows are removed from the front one at a time, then reported with a single range
        // notification covering positions 0 to size-1; an empty list sends no notification.
        int size = apps.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                apps.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Looks up the row's views once, so bindHolder does not repeat findViewById for each bind.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public SwitchCompat selectSwitch;
        public ImageView appIcon;
        public CheckBox aboveNavBarCheck;
        public CheckBox belowStatusBarCheck;
        public LinearLayout aboveNavBarView;
        public LinearLayout belowStatusBarView;

        public AppViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.txtAppName);
            appIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            selectSwitch = (SwitchCompat) itemView.findViewById(R.id.chkAppSelected);
            belowStatusBarCheck = (CheckBox) itemView.findViewById(R.id.chkBelowStatusBar);
            aboveNavBarCheck = (CheckBox) itemView.findViewById(R.id.chkAboveNavBar);
            aboveNavBarView = (LinearLayout) itemView.findViewById(R.id.viewAboveNavBar);
            belowStatusBarView = (LinearLayout) itemView.findViewById(R.id.viewBelowStatusBar);
        }
    }

    /**
     * Handles clicks on all five controls of one row: the view id picks which list to edit. A
     * click on a surrounding layout first flips its check box, so the list follows the new state.
     */
    public class ToggleClickListener implements View.OnClickListener {

        AppViewHolder holder;
        AppEntry app;

        public ToggleClickListener(AppViewHolder holder, AppEntry app) {
            this.holder = holder;
            this.app = app;
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.chkAboveNavBar || v.getId() == R.id.viewAboveNavBar) {
                if (v.getId() == R.id.viewAboveNavBar) {
                    holder.aboveNavBarCheck.setChecked(!holder.aboveNavBarCheck.isChecked());
                }
                String list = MyApplication.preferences.getString(MyApplication.aboveNavBarKey, "");
                // A stored list of at most one character is treated as empty. Otherwise the list
                // is rebuilt without this app, and the app is appended again if the box is now
                // checked. E.g. "a~b~" with b unchecked becomes "a~", and with c checked becomes
                // "a~b~~c~", whose blank entry matches no package name.
                if (list.length() > 1) {
                    String[] packages = list.split("~");
                    list = "";
                    for (int i = 0; i < packages.length; i++) {
                        if (!packages[i].trim().equalsIgnoreCase(app.getPackageName()))
                            list += packages[i] + "~";
                    }
                    if (holder.aboveNavBarCheck.isChecked()) {
                        list += "~" + app.getPackageName() + "~";
                    }
                    MyApplication.preferences.edit().putString(MyApplication.aboveNavBarKey, list).commit();
                    return;
                } else {
                    // With an empty list, unchecking has nothing to remove, and checking stores
                    // just this package.
                    if (!holder.aboveNavBarCheck.isChecked())
                        return;
                    list = app.getPackageName() + "~";
                    MyApplication.preferences.edit().putString(MyApplication.aboveNavBarKey, list).commit();
                }
                return;
            }

            if (v.getId() == R.id.chkBelowStatusBar || v.getId() == R.id.viewBelowStatusBar) {
                if (v.getId() == R.id.viewBelowStatusBar) {
                    holder.belowStatusBarCheck.setChecked(!holder.belowStatusBarCheck.isChecked());
                }
                String list = MyApplication.preferences.getString(MyApplication.belowStatusBarKey, "");
                // Same rebuild as the above-navigation-bar list above, but on the below-status-bar
                // key.
                if (list.length() > 1) {
                    String[] packages = list.split("~");
                    list = "";
                    for (int i = 0; i < packages.length; i++) {
                        if (!packages[i].trim().equalsIgnoreCase(app.getPackageName()))
                            list += packages[i] + "~";
                    }
                    if (holder.belowStatusBarCheck.isChecked()) {
                        list += "~" + app.getPackageName() + "~";
                    }
                    MyApplication.preferences.edit().putString(MyApplication.belowStatusBarKey, list).commit();
                    return;
                } else {
                    if (!holder.belowStatusBarCheck.isChecked())
                        return;
                    list = app.getPackageName() + "~";
                    MyApplication.preferences.edit().putString(MyApplication.belowStatusBarKey, list).commit();
                }
                return;
            }

            // Of the controls bindHolder wires, only the switch reaches this point; for any other
            // view the switch would be flipped first.
            if (v.getId() != R.id.chkAppSelected) {
                holder.selectSwitch.setChecked(!holder.selectSwitch.isChecked());
            }

            String list = MyApplication.preferences.getString(MyApplication.skipCornersKey, "");
            if (list.length() > 1) {
                String[] packages = list.split("~");
                list = "";
                for (int i = 0; i < packages.length; i++) {
                    if (!packages[i].trim().equalsIgnoreCase(app.getPackageName()))
                        list += packages[i] + "~";
                }
                // The skip list is inverted compared with the switch: the app is added when the
                // switch is off and left out when it is on.
                if (!holder.selectSwitch.isChecked()) {
                    list += "~" + app.getPackageName() + "~";
                }
                MyApplication.preferences.edit().putString(MyApplication.skipCornersKey, list).commit();
            } else {
                // With an empty skip list, turning the switch on needs no change.
                if (holder.selectSwitch.isChecked())
                    return;
                list = app.getPackageName() + "~";
                MyApplication.preferences.edit().putString(MyApplication.skipCornersKey, list).commit();
            }
        }
    }

}
