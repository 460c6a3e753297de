/*
 * Grid layout manager whose scrolling on both axes stays off until setScrollEnabled(true) is
 * called.
 */
package com.telmelor.cstd.app.cstd.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomLinearLayoutManager  extends GridLayoutManager {
    /**
     * Starts false, so a fresh instance never scrolls; each can-scroll check also requires the
     * parent grid to allow that axis.
     */
    private boolean scrollEnabled = false;
    public CustomLinearLayoutManager(Context context,int columns) {
        super(context, columns);
    }

    public void setScrollEnabled(boolean flag){
        this.scrollEnabled = flag;
    }

    // 未开启滚动时禁止滚动
    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled&&super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled&&super.canScrollVertically();
    }
}
