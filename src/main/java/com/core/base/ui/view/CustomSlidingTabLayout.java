/*
 * Keeps a row of text tabs in step with a ViewPager. The constructor puts one LinearLayout strip
 * inside the scroll view, and setViewPager rebuilds the tabs from the adapter's titles and hooks
 * pageListener onto the pager. selectTab then colours the chosen tab and scrolls it to the middle.
 * The tabs reflect the adapter as it is when setViewPager is called, so the adapter must be set on
 * the pager first, and setViewPager must be called again after its pages change.
 */
package com.core.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.core.base.R;

/**
 * A horizontal strip with one text tab per page of a ViewPager: a tap selects that page and the
 * selected tab follows page changes.
 */
public class CustomSlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    /**
     * A single listener instance is kept so that setViewPager can remove it from a previous pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public CustomSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page title of the pager's adapter (again on each call). */
    public void setViewPager(ViewPager pager) {
        // Unhooking the old pager stops its page changes from reselecting tabs here.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives no tabs, and the loop then never reads the adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp in pixels, e.g. 24 px per side at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(pageListener);
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        int selected = ContextCompat.getColor(getContext(), R.color.accent);
        int normal = ContextCompat.getColor(getContext(), R.color.text_primary);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selected : normal);
        }
        View tab = tabStrip.getChildAt(position);
        // Centres the tab: a tab at left 300 and 100 wide, in a view 400 px wide, scrolls to 300 -
        // 150 = 150. A position with no tab skips the scroll.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
