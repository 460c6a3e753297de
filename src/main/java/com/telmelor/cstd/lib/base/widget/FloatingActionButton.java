/*
 * A round text button that starts hidden and, once attached to a list, shows itself while the
 * list's first visible row is past row 0. It only toggles visibility; clicks are left to the
 * caller.
 */
package com.telmelor.cstd.lib.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.cstd.lib.base.R;

/**
 * 回到顶部的悬浮按钮：列表滚离顶部时出现，回到顶部时隐藏
 */
public class FloatingActionButton extends TextView {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(getResources().getColor(R.color.color_14B7CC));
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(android.view.Gravity.CENTER);
        setText(R.string.fab_top);
        setVisibility(GONE);
    }

    public void attachToListView(ListView listView) {
        // Replaces any scroll listener the list already had, since a ListView holds only one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Row 0 partly scrolled off still counts as the top, so the button appears only
                // once a later row is first.
                setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
