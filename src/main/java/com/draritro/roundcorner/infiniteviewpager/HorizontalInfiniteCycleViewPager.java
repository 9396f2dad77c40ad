package com.draritro.roundcorner.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal pager whose pages cycle endlessly: the adapter's pages repeat many times over, and
 * the pager starts in the middle, so paging on past the last page shows the first again and back
 * from the first shows the last.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    /**
     * The pager starts at half of this, so about 500 full cycles can be swiped either way before
     * an end is reached.
     */
    private static final int CYCLES = 1000;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the adapter so that position p shows the adapter's page p modulo its count.
     */
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty adapter gives 0 pages, so the modulo below never runs with a zero
                // count. With 46 styles this is 46,000 positions.
                return adapter.getCount() * CYCLES;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position % adapter.getCount());
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position % adapter.getCount(), object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }
        });
        // Starts on a whole multiple of the count, which is adapter page 0. With 46 pages that is
        // 46 * 500 = 23,000, and 23,000 % 46 = 0.
        setCurrentItem(adapter.getCount() * (CYCLES / 2), false);
    }
}
