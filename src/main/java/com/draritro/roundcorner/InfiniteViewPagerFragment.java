/*
 * Fragment that inflates a layout holding a horizontal cycling view pager and fills the pager with
 * pages from a CornerPagerAdapter once the view exists.
 */
package com.draritro.roundcorner;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.roundcorner.adapter.CornerPagerAdapter;
import com.draritro.roundcorner.infiniteviewpager.HorizontalInfiniteCycleViewPager;

public class InfiniteViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horizontal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager is looked up in onViewCreated, after onCreateView has returned the inflated
        // layout, so the view that holds it is ready.
        HorizontalInfiniteCycleViewPager pager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);
        CornerPagerAdapter adapter = new CornerPagerAdapter(MyApplication.appContext);
        pager.setAdapter(adapter);
    }
}
