/*
 * Pager adapter that inflates one corner_page view per position, has CornerPreviewBinder fill it
 * for that position, and adds it to the container. destroyItem removes that same view again. Pages
 * are matched to their objects by identity, because the object returned is the view itself.
 */
package com.draritro.roundcorner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.roundcorner.CornerPreviewBinder;
import com.draritro.roundcorner.R;

/**
 * One page per corner style, 0 to 45 as AppUtils.setCornerImages numbers them, each bound by
 * CornerPreviewBinder.
 */
public class CornerPagerAdapter extends PagerAdapter {

    /**
     * Positions run 0 to 45, and HorizontalInfiniteCycleViewPager takes its positions modulo this
     * count.
     */
    private static final int CORNER_STYLES = 46;
    private Context context;

    public CornerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CORNER_STYLES;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.corner_page, container, false);
        CornerPreviewBinder.bindCornerPreviews(page, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
