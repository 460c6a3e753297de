// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib 2.1), which Maven Central does not serve:
// a scrolling row of tabs bound to a ViewPager: the titles come from the pager's adapter (or the
// given array), a tap moves the pager, a page change selects its tab; a tab can show a red dot.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        int count = viewPager.getAdapter().getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, titles);
    }

    public void setViewPager(final ViewPager viewPager, String[] titles) {
        if (this.viewPager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        this.viewPager = viewPager;
        strip.setTitles(titles, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        }, false);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        strip.select(position);
        if (position < strip.getChildCount()) {
            View tab = strip.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public void showDot(int position) {
        strip.dot(position).setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        strip.dot(position).setVisibility(View.GONE);
    }

    /** moves the dot of a tab by the given dp */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) strip.dot(position).getLayoutParams();
        lp.rightMargin = (int) (-leftPadding * density);
        lp.topMargin = (int) (bottomPadding * density);
        strip.dot(position).setLayoutParams(lp);
    }
}
