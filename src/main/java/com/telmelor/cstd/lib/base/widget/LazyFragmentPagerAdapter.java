/*
 * A fragment pager adapter that defers adding a page's fragment until that page becomes the
 * primary item. All fragment operations from one pager update are batched into a single lazily
 * begun transaction, committed in finishUpdate. instantiateItem returns the fragment from getItem,
 * removes a stale fragment under the same tag and reattaches a detached one; setPrimaryItem adds a
 * new fragment and moves the menu and user-visible hints from the old primary to the new;
 * destroyItem only detaches, so fragments keep their state.
 */
package com.telmelor.cstd.lib.base.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的 Fragment 分页适配器：页面的 Fragment 在该页第一次成为当前页时才加入
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentPrimary;
    private ViewGroup container;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Must return the same instance for a position while that page is unchanged, because
     * getItemPosition compares by identity.
     */
    protected abstract Fragment getItem(ViewGroup container, int position);

    private static String tag(ViewGroup container, int position) {
        // Tag built from container id and position, e.g. "lazy:42:3", used to find a page's
        // earlier fragment.
        return "lazy:" + container.getId() + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        Fragment fragment = getItem(container, position);
        Fragment replaced = fragmentManager.findFragmentByTag(tag(container, position));
        // A fragment left under this tag that getItem no longer returns for any position is
        // removed before the new one goes in.
        if (replaced != null && replaced != fragment && getItemPosition(replaced) == POSITION_NONE) {
            transaction().remove(replaced);
        }
        // only the page being shown is added; the others wait in setPrimaryItem
        if (fragment.isAdded() && fragment.isDetached()) {
            transaction().attach(fragment);
        }
        return fragment;
    }

    /** a page keeps its place while the adapter gives its fragment; one it no longer gives is replaced */
    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(container, i) == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (!fragment.isAdded()) {
                transaction().add(container.getId(), fragment, tag(container, position));
            }
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimary = fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            transaction().detach(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously, even after state is saved, so the next update sees fragments
            // as added or detached.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
