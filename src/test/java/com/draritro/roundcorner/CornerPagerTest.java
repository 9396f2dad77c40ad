/*
 * Robolectric test of the corner style pager. It opens the pager from the drawer, moves it with
 * setCurrentItem, and identifies each visible page by the drawable resources its preview images
 * were created from.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.draritro.roundcorner.infiniteviewpager.HorizontalInfiniteCycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CornerPagerTest {

    /** The page that the pager shows now. */
    static View currentPage(HorizontalInfiniteCycleViewPager pager) {
        // Re-measures and lays out at the pager's current size so its children sit where
        // setCurrentItem put them, then returns the child whose left edge equals the scroll
        // offset, or null if none is aligned.
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static int image(View page, int id) {
        // The shadow records which resource id the drawable was loaded from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cornersPagerShowsStylesAppliesAndCycles() {
        MainActivity activity = Device.launch().get();
        MainActivityTest.select(activity, R.id.nav_Corners);
        HorizontalInfiniteCycleViewPager pager = (HorizontalInfiniteCycleViewPager) activity.findViewById(R.id.hicvp);

        // The pager starts at 46 * 500 = 23000, which is 0 modulo 46, so the first visible page is
        // style 0.
        View first = currentPage(pager);
        assertEquals(R.drawable.ic_left_top_0, image(first, R.id.imgPreview_LeftTop));
        assertEquals(R.drawable.ic_right_bottom_0, image(first, R.id.imgPreview_RightBottom));

        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        View third = currentPage(pager);
        assertEquals(R.drawable.left_top_11, image(third, R.id.imgPreview_LeftTop));
        assertEquals(R.drawable.left_bottom_11, image(third, R.id.imgPreview_LeftBottom));
        assertEquals(R.drawable.right_top_11, image(third, R.id.imgPreview_RightTop));
        // A first apply on style 2 stores 2, and applying the same page again stores 0.
        third.findViewById(R.id.btnApply).performClick();
        assertEquals(2, MyApplication.preferences.getInt(CornerSettingsFragment.cornerIndexSelectedKey, -1));
        third.findViewById(R.id.btnApply).performClick();
        assertEquals(0, MyApplication.preferences.getInt(CornerSettingsFragment.cornerIndexSelectedKey, -1));

        // From style 2, 43 steps reach 45, the last style; one more gives 46 modulo 46 = 0, and
        // one back returns to 45.
        pager.setCurrentItem(pager.getCurrentItem() + 43, false);
        assertEquals(R.drawable.left_top_60, image(currentPage(pager), R.id.imgPreview_LeftTop));
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(R.drawable.ic_left_top_0, image(currentPage(pager), R.id.imgPreview_LeftTop));
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(R.drawable.left_top_60, image(currentPage(pager), R.id.imgPreview_LeftTop));
    }
}
