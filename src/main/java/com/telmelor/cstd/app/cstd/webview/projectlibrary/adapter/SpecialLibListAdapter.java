/*
 * Feeds a fragment pager with one list page per node: the titles decide the page count and tab
 * labels, and each page is built from the node at the same position. updateData swaps all three
 * lists and notifies the pager, which then rebuilds its pages.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telmelor.cstd.app.cstd.webview.projectlibrary.CustomPatentListFragment;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;

import java.util.List;

/**
 * 描述 特色库详情页Fragment适配器
 */
public class SpecialLibListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private List<NodeBean> nodes;
    public SpecialLibListAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, List<NodeBean> nodes) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.nodes = nodes;
    }

    public void updateData(List<Fragment> fragments, List<String> titles, List<NodeBean> nodes){
        this.fragments = fragments;
        this.titles = titles;
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int i) {
        return CustomPatentListFragment.newInstance(i, nodes.get(i));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes the pager drop and recreate all pages after
        // notifyDataSetChanged, so no page built from the old node list is kept.
        return POSITION_NONE;
    }
}
