/*
 * Shows the home screen: a pager of menu pages built from a fetched menu tree, and a news list
 * that pages and refreshes by pull. onViewCreated first wires the views through initView, then
 * starts the news request (initData) and the menu request (loadMenus). Their Subscriber callbacks
 * refill menuDataList, fragments and newsData, then notify the adapters that read those same
 * lists. pageNumber is shared state: pull-down sets it to 0 and reloads both, pull-up raises it
 * and asks only for news. A reply with success false and errorType 2 opens the login screen, at
 * most once per instance because of isJump.
 */
package com.telmelor.cstd.app.cstd.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.home.bean.adapter.HomeNewAdapter;
import com.telmelor.cstd.app.cstd.home.model.HomeFragmentBean.MenuData;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.news.index.NewsService;
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivity;
import com.telmelor.cstd.app.cstd.patent.FindInspirationActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.news.NewsBean;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.PageIndicator;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Zero-based news page sent to findSynConsults. At 0 a reply replaces the list, above 0 it is
     * appended. loadMenus also checks it to decide whether to clear the old menus.
     */
    private int pageNumber;
    private HomeNewAdapter homeAdapter;
    /**
     * Flipped on every list item click. onResume redraws the list when it is true and flips it
     * back.
     */
    private boolean refreshOnResume;
    /**
     * Set before jumpLogin runs and never reset, so later login-type errors from either request
     * are ignored.
     */
    private boolean isJump;
    private ViewPageHomeMenuAdapter viewPageHomeMenuAdapter;
    /**
     * Maps a view id, boxed as an Integer key, to its looked-up View. It is filled by
     * findViewCached and emptied in onDestroyView.
     */
    private HashMap viewCache;
    private final List<MenuData> menuDataList = new ArrayList<>();
    /**
     * The same list object is handed to ViewPageHomeMenuAdapter, so when loadMenus clears and
     * refills it, the pager's pages change once the adapter is notified.
     */
    private List<Fragment> fragments;
    /**
     * Backs HomeNewAdapter and is indexed by adapter position in the item click handler, so its
     * order must match the rows shown.
     */
    private final ArrayList<NewsBean> newsData;
    /**
     * Column id passed to findSynConsults and forwarded to the detail screen as "lanmuid".
     */
    private final String lanmu;
    @NotNull
    private final HomeFragment content;

    public HomeFragment() {
        super();
        lanmu = "110";
        pageNumber = 0;
        fragments = new ArrayList<>();
        newsData = new ArrayList<>();
        content = this;
    }

    /**
     * Fetches the menu tree with the device token and secret key and turns each entry into a
     * MenuData. The entries are split into groups of six, and each group becomes one MenuFragment
     * page.
     */
    private final void loadMenus() {
        NewsService.getInstance().findTree(DeviceUtil.getToken(this.getContext()), DeviceUtil.getSecretKey(this.getContext()), new Subscriber<String>() {
            // Completion and errors are ignored here, so a failed request leaves the current menu
            // pages in place.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(@NotNull Throwable e) {
            }

            @Override
            public void onNext(@Nullable String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    boolean success = object.optBoolean("success");
                    int errorType = object.optInt("errorType");
                    if (!success && errorType == 2 && !HomeFragment.this.isJump) {
                        HomeFragment.this.isJump = true;
                        HomeFragment.this.jumpLogin();
                        return;
                    }

                    if (success) {
                        JSONArray array = object.optJSONArray("data");
                        // At page 0 the old menus are dropped; otherwise the new entries are added
                        // to the ones already held before the list is regrouped.
                        if (HomeFragment.this.pageNumber == 0) {
                            HomeFragment.this.menuDataList.clear();
                        }

                        int length = array.length();

                        for(int index = 0; index < length; ++index) {
                            JSONObject item = array.optJSONObject(index);
                            MenuData menuData = new MenuData();
                            menuData.setRemark(item.optString("remark2"));
                            menuData.setName(item.optString("name"));
                            menuData.setId(item.optString("id"));
                            HomeFragment.this.menuDataList.add(menuData);
                        }

                        // For example, 14 entries give groups of 6, 6 and 2, which makes three
                        // pages.
                        List<List<MenuData>> groups = HomeFragment.this.fixedGrouping(HomeFragment.this.menuDataList, 6);
                        Log.i("TAG", "=============六个菜单：：：" + (groups != null ? groups.size() : null));
                        // Old pages are discarded and rebuilt. The adapter's getItemPosition then
                        // reports them as gone, so the pager replaces them.
                        HomeFragment.this.fragments.clear();

                        int groupCount = groups != null ? groups.size() : 0;

                        for(int page = 0; page < groupCount; ++page) {
                            MenuFragment menuFragment = new MenuFragment();
                            menuFragment.setMenuData(groups.get(page));
                            HomeFragment.this.fragments.add(menuFragment);
                        }

                        // The dot row exists only while the view does, because findViewCached
                        // returns null without one. Each successful load clears the dots and
                        // registers a new PageIndicator, sized to the page count, on the menu
                        // pager.
                        if (HomeFragment.this.getView() != null) {
                            ((LinearLayout)HomeFragment.this.findViewCached(R.id.dot_horizontal)).removeAllViews();
                            PageIndicator indicator = new PageIndicator(HomeFragment.this.getContext(), (LinearLayout)HomeFragment.this.findViewCached(R.id.dot_horizontal), HomeFragment.this.fragments.size());
                            ((ViewPager)HomeFragment.this.findViewCached(R.id.vp_menu)).addOnPageChangeListener(indicator);
                        }
                        if (HomeFragment.this.viewPageHomeMenuAdapter != null) {
                            HomeFragment.this.viewPageHomeMenuAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "专题库数据解析失败：" + e.getLocalizedMessage());
                }
            }
        });
    }

    private final void initData() {
        // Requests news page pageNumber, ten items per page, for column lanmu. The reply is
        // handled by parseNews and then merged into the list.
        NewsService.getInstance().findSynConsults(lanmu, "", "" + this.pageNumber, "10", new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(@NotNull Throwable e) {
                Log.e("TAG", "获取科技资讯 联网失败：" + e.getLocalizedMessage());
                // A failed page is asked for again by the next pull-up.
                if (HomeFragment.this.pageNumber > 0) {
                    HomeFragment.this.pageNumber--;
                }
                // Whether the request failed or succeeded, the refresh header or footer animation
                // is ended.
                SpringView springView = (SpringView)HomeFragment.this.findViewCached(R.id.home_spring);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onNext(@NotNull String s) {
                // parseNews never returns null. On a login error, bad data or empty input it
                // returns an empty list.
                List<NewsBean> news = HomeFragment.this.parseNews(s);
                if (HomeFragment.this.pageNumber == 0) {
                    // A first page replaces both newsData and the adapter's data.
                    HomeFragment.this.newsData.clear();
                    HomeFragment.this.newsData.addAll(news);
                    if (HomeFragment.this.homeAdapter != null) {
                        HomeFragment.this.homeAdapter.setNewData(news);
                    }
                } else {
                    if (HomeFragment.this.homeAdapter != null) {
                        // On later pages, the same parsed items are appended to both the adapter
                        // and newsData, so the two stay in the same order.
                        HomeFragment.this.homeAdapter.addData(news);
                    }

                    HomeFragment.this.newsData.addAll(news);
                }

                if (HomeFragment.this.homeAdapter != null) {
                    HomeFragment.this.homeAdapter.notifyDataSetChanged();
                }

                SpringView springView = (SpringView)HomeFragment.this.findViewCached(R.id.home_spring);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }

            }
        });
    }

    @Nullable
    public final List<List<MenuData>> fixedGrouping(@Nullable List<MenuData> source, int n) {
        if (source != null && source.size() != 0 && n > 0) {
            List<List<MenuData>> result = new ArrayList<>();
            int sourceSize = source.size();
            int size = (source.size() + n - 1) / n;

            for(int i = 0; i < size; ++i) {
                List<MenuData> subset = new ArrayList<>();

                // The third group (i = 2) scans j = 12..17, but only 12 and 13 are below
                // sourceSize, so it holds 2 items.
                for(int j = i * n; j < (i + 1) * n; ++j) {
                    if (j < sourceSize) {
                        subset.add(source.get(j));
                    }
                }

                result.add(subset);
            }

            return result;
        } else {
            return null;
        }
    }

    @NotNull
    public final List<NewsBean> parseNews(@Nullable String json) {
        List<NewsBean> listAllNews = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                boolean success = object.optBoolean("success");
                int errorType = object.optInt("errorType");
                // Same login check as in loadMenus, sharing the isJump flag, so only the first of
                // the two requests to hit it opens the login screen.
                if (!success && errorType == 2 && !this.isJump) {
                    this.isJump = true;
                    this.jumpLogin();
                    return listAllNews;
                }

                if (object.optBoolean("success")) {
                    JSONObject data = object.optJSONObject("data");
                    JSONArray array = data.optJSONArray("content");
                    int length = array.length();

                    for(int index = 0; index < length; ++index) {
                        JSONObject item = array.optJSONObject(index);
                        JSONObject columns = item.optJSONObject("columns");
                        NewsBean bean = new NewsBean();
                        bean.setClickNum(item.optString("pageviews"));
                        bean.setContentUrl(item.optString("content"));
                        bean.setId(item.optString("id"));
                        bean.setLabel(item.optString("label"));
                        bean.setShareUri(item.optString("shareUri"));
                        bean.setImage(item.optString("image"));
                        bean.setTopImage(item.optString("topimage"));
                        bean.setPageNumber(item.optString("pn"));
                        bean.setTime(item.optString("rtime"));
                        bean.setType(item.optInt("style"));
                        bean.setTitle(item.optString("title"));
                        bean.setHomeImage(item.optString("homeImage"));

                        // The source text is taken from the nested columns object rather than from
                        // the item itself.
                        bean.setSource(columns.optString("createtime"));
                        listAllNews.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listAllNews;
    }

    @NotNull
    public final HomeFragment getContent() {
        // Always the fragment itself, since content is set to this in the constructor.
        return this.content;
    }

    /**
     * Must run after the view exists, because findViewCached returns null before that.
     * onViewCreated calls it before starting the requests, so both adapters exist when the replies
     * arrive.
     */
    public final void initView() {
        ((ImageButton)this.findViewCached(R.id.ib_inspiration)).setOnClickListener(this);
        this.viewPageHomeMenuAdapter = new ViewPageHomeMenuAdapter(this.getChildFragmentManager(), this.fragments);
        ViewPager pager = (ViewPager)this.findViewCached(R.id.vp_menu);
        // The offscreen limit is taken from the page count at setup time; pages loaded later do
        // not change it.
        pager.setOffscreenPageLimit(this.fragments.size());
        pager.setPageTransformer(false, new CardTransformer());
        pager.setAdapter(this.viewPageHomeMenuAdapter);
        this.homeAdapter = new HomeNewAdapter(R.layout.adapter_home_new, this.newsData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.rv_new);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.homeAdapter);
        if (this.homeAdapter != null) {
            this.homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.e("TAG", "-------------------ddd: " + HomeFragment.this.newsData.size());
                    Intent intent = new Intent(HomeFragment.this.getActivity(), NewsDetailActivity.class);
                    // The clicked row's position indexes newsData directly.
                    NewsBean item = HomeFragment.this.newsData.get(position);
                    intent.putExtra("contentUrl", item.getContentUrl());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("newsId", item.getId());
                    intent.putExtra("typestr", "0");
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("lanmuid", HomeFragment.this.lanmu);
                    intent.putExtra("imgpath", item.getImage());
                    SharedPreferences.Editor editor = DeviceUtil.getPreferences(HomeFragment.this.getActivity()).edit();
                    // Records the opened item's id as true in the shared preferences. apply writes
                    // it in the background.
                    editor.putBoolean(item.getId(), true).apply();
                    // Paired with onResume, so the list is redrawn when the user comes back from
                    // the detail screen.
                    HomeFragment.this.refreshOnResume = !HomeFragment.this.refreshOnResume;
                    HomeFragment.this.startActivity(intent);
                }
            });
        }

        SpringView springView = (SpringView)this.findViewCached(R.id.home_spring);
        // Pull-down shows DefaultHeader with the loading and arrow drawables, pull-up shows
        // DefaultFooter, and FOLLOW sets how the header and footer follow the pull.
        springView.setHeader(new DefaultHeader(this.getContext(), R.drawable.flush_loading, R.drawable.flusharrow));
        springView.setFooter(new DefaultFooter(this.getContext()));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.w("下拉刷新");
                // Going back to page 0 makes the news reply replace the list and lets loadMenus
                // clear the old menus.
                HomeFragment.this.pageNumber = 0;
                HomeFragment.this.initData();
                HomeFragment.this.loadMenus();
            }

            @Override
            public void onLoadmore() {
                LogUtil.w("加载更多");
                // The next page is appended to the list.
                HomeFragment.this.pageNumber++;
                HomeFragment.this.initData();
            }
        });
    }

    public final void jumpLogin() {
        Intent intent = new Intent();
        // Opens the login screen and finishes the host activity, so back navigation does not
        // return here.
        intent.setClass(this.getContext(), LoginActivity.class);
        this.startActivity(intent);
        this.getActivity().finish();
    }

    @Override
    public void onClick(@Nullable View v) {
        // Only the inspiration button is registered with this listener, in initView.
        switch(v.getId()) {
            case R.id.ib_inspiration:
                LogUtil.w("跳转到灵感页面！！！！");
                this.startActivity(new Intent(this.getActivity(), FindInspirationActivity.class));
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts after an item click has set the flag, then clears it so later resumes do
        // nothing.
        if (this.refreshOnResume) {
            this.refreshOnResume = !this.refreshOnResume;
            if (this.homeAdapter != null) {
                this.homeAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapters are set up before either request is sent.
        this.initView();
        this.initData();
        this.loadMenus();
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    public View findViewCached(int id) {
        // The map is created on first use.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A missing cache entry triggers a lookup in the current root view, and the result is
        // stored for later calls.
        if (view == null) {
            View root = getView();
            // Without a view, null is returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops references to the destroyed views, so a recreated view is
        // looked up afresh.
        clearFindViewCache();
    }

    public void clearFindViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Pager adapter over the fragments list it is given, keeping that reference so changes made
     * through HomeFragment show up after notifyDataSetChanged.
     */
    public static final class ViewPageHomeMenuAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;

        public ViewPageHomeMenuAdapter(@Nullable FragmentManager fm, @NotNull List<? extends Fragment> fragments) {
            super(fm);
            this.fragments = (List<Fragment>) fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        @NotNull
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // a refresh builds new pages, which replace the old ones
        @Override
        public int getItemPosition(@NotNull Object object) {
            // A fragment still in the list keeps its index; one no longer in the list reports
            // POSITION_NONE, so the pager removes its page.
            int position = fragments.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    }

    // Shrinks pages that move away from the center and pulls them slightly inward.
    public static final class CardTransformer implements ViewPager.PageTransformer {
        /**
         * Scale applied to the centered page; pages one or more widths away shrink to MIN_SCALE.
         */
        private static final float MAX_SCALE = 1.0F;
        private static final float MIN_SCALE = 0.93F;

        @Override
        public void transformPage(@NotNull View page, float position) {
            if (position <= 1) {
                // Scale drops linearly with distance: at position 0 it is 1.0, and at 0.5 it is
                // 0.5 * 0.07 + 0.93 = 0.965.
                float scale = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                page.setScaleX(scale);
                if (position > 0) {
                    // A page to the right moves left by twice its scale, about 1.93 px at position
                    // 0.5; a page to the left moves right by the same amount.
                    page.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    page.setTranslationX(2 * scale);
                }
                page.setScaleY(scale);
            } else {
                // Pages further than one width to the right are held at the minimum scale.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }
}
