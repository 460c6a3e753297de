/*
 * Shows one lazily loaded news list per followed column, with the column names as sliding tabs.
 * Each onResume asks NewsIndexPresenter for all columns. showColumns then parses the followed
 * ones, rebuilds the fragment list that the pager adapter reads directly, and binds the tabs to
 * the pager. The add button opens ColumnSelectActivity, and the reload when this fragment resumes
 * brings changes made there into the tabs. The column presenter is attached when the view is
 * created and detached in onDestroy.
 */
package com.telmelor.cstd.app.cstd.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.ColumnSelectActivity;
import com.telmelor.cstd.app.cstd.news.NewsListFragment;
import com.telmelor.cstd.app.cstd.news.index.NewsIndexPresenter;
import com.telmelor.cstd.app.cstd.news.index.NewsIndexView;
import com.telmelor.cstd.app.cstd.news.model.ColumnInfo;
import com.telmelor.cstd.lib.base.mvpbase.MvpFragment;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.LazyFragmentPagerAdapter;
import com.telmelor.cstd.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯 tab：显示资讯首页（news.index）的内容，关注的栏目为 tab，每个 tab 一个资讯列表，右上角进入栏目管理
 */
public class DiscoverFragment extends MvpFragment<DiscoverPresenter> implements DiscoverView, NewsIndexView {
    /**
     * Column presenter kept apart from the DiscoverPresenter of the base class; this fragment is
     * its view through NewsIndexView.
     */
    private final NewsIndexPresenter columnPresenter = new NewsIndexPresenter();
    /**
     * Backing list of the pager adapter, which reads it live by position. After any change,
     * notifyDataSetChanged must run before the tabs are rebound.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private LazyViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news_index, container, false);
        tabLayout = view.findViewById(R.id.news_tablayout);
        viewPager = view.findViewById(R.id.viewpager_news);
        viewPager.setAdapter(new LazyFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            protected Fragment getItem(ViewGroup container, int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        view.findViewById(R.id.add_lanmu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ColumnSelectActivity.class));
            }
        });
        columnPresenter.attachView(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tabs are rebuilt after returning from column management;
        // the token and secret key come from DeviceUtil.
        columnPresenter.requestAllColumns(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()));
    }

    @Override
    public void onDestroy() {
        columnPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showColumns(String result) {
        List<ColumnInfo> columns = columnPresenter.parseFollowedColumns(result);
        // An empty result leaves the current tabs and fragments in place instead of clearing the
        // pager.
        if (columns.isEmpty()) {
            return;
        }
        String[] titles = new String[columns.size()];
        fragments.clear();
        for (int i = 0; i < columns.size(); i++) {
            titles[i] = columns.get(i).getName();
            // Tab i gets a list fragment built from its position and its column id, e.g. the third
            // followed column becomes position 2.
            fragments.add(NewsListFragment.Companion.newInstance(i, columns.get(i).getId()));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // Tabs are bound after the adapter is notified, so the tab count matches the new fragment
        // list.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }
}
