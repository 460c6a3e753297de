/*
 * Builds one dot view per page in a given row and recolors the dots as the pager reports page
 * changes. Register it as the pager's page-change listener; the constructor clears the row, adds
 * pageCount dots of 6 dp with half-size side margins, and highlights the first.
 */
package com.telmelor.cstd.lib.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelor.cstd.lib.base.R;

/**
 * 分页圆点指示器：每页一个点，当前页高亮
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {
    private final LinearLayout dotContainer;

    public PageIndicator(Context context, LinearLayout dotContainer, int pageCount) {
        this.dotContainer = dotContainer;
        dotContainer.removeAllViews();
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dotContainer.addView(dot, lp);
        }
        // Page 0 starts highlighted so the dots have backgrounds before any page event.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            // Every dot gets a fresh oval drawable, in the highlight color only at the selected
            // position; a position past the dot count leaves all dots unhighlighted.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(dotContainer.getResources().getColor(i == position ? R.color.color_14B7CC : R.color.color_cccccc));
            dotContainer.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
