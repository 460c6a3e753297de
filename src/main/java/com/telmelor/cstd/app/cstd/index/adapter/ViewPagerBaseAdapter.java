/*
 * Supplies ViewPager pages from a fixed list of fragments through the lazy pager base class. It
 * returns the fragment at each position, and the list size is the page count.
 */
package com.telmelor.cstd.app.cstd.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.telmelor.cstd.lib.base.widget.LazyFragmentPagerAdapter;

import java.util.List;

public class ViewPagerBaseAdapter extends LazyFragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * This constructor leaves fragments null, so getItem and getCount work only when the
     * two-argument constructor is used.
     */
    public ViewPagerBaseAdapter(FragmentManager fm) {
        super(fm);

    }

    public ViewPagerBaseAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
