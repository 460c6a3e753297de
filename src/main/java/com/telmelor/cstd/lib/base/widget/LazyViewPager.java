/*
 * A plain ViewPager with only the XML constructor; the deferred loading comes from
 * LazyFragmentPagerAdapter.
 */
package com.telmelor.cstd.lib.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 配合 LazyFragmentPagerAdapter 使用的 ViewPager：页面在被选中时才加载
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
