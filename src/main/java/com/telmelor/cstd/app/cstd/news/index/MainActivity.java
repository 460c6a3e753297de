/*
 * News home screen: a sliding tab bar over a lazy view pager, with one NewsListFragment per
 * followed column. On every onResume the presenter requests all columns. The reply comes back
 * through showColumns, which parses it, rebuilds the fragment list and hands the titles to the tab
 * layout. The pager adapter and the activity share one fragment list. The add button opens
 * ColumnSelectActivity, and returning from it triggers onResume, which reloads the tabs.
 */
package com.telmelor.cstd.app.cstd.news.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.ColumnSelectActivity;
import com.telmelor.cstd.app.cstd.news.NewsListFragment;
import com.telmelor.cstd.app.cstd.news.model.ColumnInfo;
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.LazyFragmentPagerAdapter;
import com.telmelor.cstd.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MvpActivity<NewsIndexPresenter> implements NewsIndexView{
    private ImageButton searchButton;
    private ImageButton addColumnButton;
    private LazyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FragmentManager fragmentManager;
    private ColumnPagerAdapter pagerAdapter;
    /**
     * Set in onCreate before initView, since the add button's click listener reads it.
     */
    private Context context = null;
    /**
     * names and ids are parallel lists, with index i in both describing the same column;
     * showColumns refills them together.
     */
    private List<String> names = new ArrayList<String>();
    private List<String> ids = new ArrayList<String>();
    /**
     * Passed to ColumnPagerAdapter by reference, so updateFragments edits this same list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private void initView() {
        // 搜索和添加按钮
        searchButton = findViewById(R.id.news_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        addColumnButton = findViewById(R.id.add_lanmu);
        addColumnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ColumnSelectActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        //顶部的栏目tab
        tabLayout = findViewById(R.id.news_tablayout);

        // The pager gets its adapter here, before showColumns fills it; until then it has zero
        // pages.
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager_news);
        pagerAdapter = new ColumnPagerAdapter(fragmentManager,fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void saveToken() {
        editor.putString("token", "YOUR_TOKEN");
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_news_index);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so the tabs pick up changes made in
        // ColumnSelectActivity.
        presenter.requestAllColumns(DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context));

    }

    /**
     * Serves pages from a list of Fragment objects; the page count is the list size.
     */
    class ColumnPagerAdapter extends LazyFragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();

        /**
         * isFresh true replaces the contents, so 3 pages followed by 5 new fragments gives 5;
         * false appends, giving 8. The list is edited in place, so the activity's field sees the
         * change.
         */
        private void updateFragments(List<Fragment> fs,boolean isFresh){
            if(isFresh){
                fragments.clear();
                fragments.addAll(fs);
            }else{
                fragments.addAll(fs);
            }
            ColumnPagerAdapter.this.notifyDataSetChanged();
        }
        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ColumnPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(ViewGroup container, int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public void showColumns(String result) {
        LogUtil.v(result);
        List<ColumnInfo> columns = presenter.parseFollowedColumns(result);
        names.clear();
        ids.clear();
        List<Fragment> newsFragments = new ArrayList<>();
        // titles[i] pairs with fragment i, so tab i labels page i.
        String[] titles = new String[columns.size()];
        try {
            for(int i=0;i<columns.size();i++) {
                names.add(columns.get(i).getName());
                ids.add(columns.get(i).getId());
                titles[i] = columns.get(i).getName();
            }
            for(int i=0;i<ids.size();i++){
                // Each fragment receives its position and its column id.
                newsFragments.add( NewsListFragment.Companion.newInstance(i,ids.get(i)));
            }
            pagerAdapter.updateFragments(newsFragments,true);
            // Tabs are bound only when there is at least one column; with none, the previous tabs
            // stay as they were.
            if(titles.length!=0){
                tabLayout.setViewPager(viewPager,titles);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

}
