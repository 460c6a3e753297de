/*
 * Shows a library's nodes as swipeable tabs, one patent list page per node. On create, on a
 * customization result of 1, on a tagged bus event, or on resume with nothing loaded, it asks the
 * presenter for the node list signed with the stored token; showFindLibs then rebuilds pages,
 * titles and tab dots. Selecting a tab whose node carries read flag "1" asks the presenter to mark
 * it read, and showUnderRead clears that tab's dot through selectedPage, which ties the request to
 * its reply. A session-expired reply in either callback opens the login page instead.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary.special_libs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.webview.projectlibrary.CustomPatentListFragment;
import com.telmelor.cstd.app.cstd.webview.projectlibrary.CustomizationActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.special_libs.LibPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.special_libs.LibView;
import com.telmelor.cstd.lib.base.adapter.BasePagerAdapter;
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.security.SignatureUtil;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 特色库详情页
 */
public class SpecialLibsActivity extends MvpActivity<LibPresenter> implements LibView {

    private ArrayList<Fragment> fragments = new ArrayList<>(); // Fragment列表
    private List<String> titles = new ArrayList<>(); // 标题列表
    private int currentPage = 0; // 当前page
    private LazyViewPager viewPager; // 滑动控件
    private BasePagerAdapter pagerAdapter; // viewpager适配器
    /**
     * Request code for both customization launches, matched again in onActivityResult. Because
     * this field is named R it hides the generated resource class inside the activity, which is
     * why resource ids here are written with the full package name.
     */
    public static final int R = 0; // 自定义返回

    /**
     * Stays null until the first successful load; onResume relies on that to retry.
     */
    private List<NodeBean> nodes = null; // list 职能树

    private String libType = ""; //项目类型
    private String title = ""; //项目标题
    private SlidingTabLayout tabLayout; //标题
    private LinearLayout noneSelectLayout; //未筛选职能树列表
    private ImageButton backButton; // 返回按钮
    private ImageButton filterButton; // 筛选按钮
    private TextView addPatentText; // 定制
    private RelativeLayout addTitleLayout; // 加号
    private FragmentManager fragmentManager;
    /**
     * Keeps the last session-expired result, which is passed back into the next check.
     */
    private boolean needLogin;
    /**
     * Fragments keyed by node name, so a reload can reuse the page of a node whose name is
     * unchanged.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private String pendingValue = "";
    private int parentFlag = -1;
    /**
     * Tab whose read mark was last requested; showUnderRead clears the dot on this tab.
     */
    private int selectedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.telmelor.cstd.R.layout.activity_special_libs);
        libType = getIntent().getStringExtra("LibType");
        title = getIntent().getStringExtra("title");
        parentFlag = getIntent().getIntExtra("isParent", -1);
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while nothing has been loaded yet, for example after the first request
        // failed, so returning to the page does not rebuild tabs that already exist.
        if (titles.size() == 0 && nodes == null) {
            initData();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(com.telmelor.cstd.R.id.custom_lib_viewpager);
        ((TextView) findViewById(com.telmelor.cstd.R.id.prolib_title)).setText(title);
        backButton = findViewById(com.telmelor.cstd.R.id.fourinone_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noneSelectLayout = findViewById(com.telmelor.cstd.R.id.none_select_lib);
        addPatentText = findViewById(com.telmelor.cstd.R.id.add_patent_lib);
        addPatentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CustomizationActivity.class);
                intent.putExtra("LibType", libType);
                startActivityForResult(intent, R);
            }
        });
        pagerAdapter = new BasePagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 15 pages on each side of the current one alive, so swiping between tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(15);
        tabLayout = findViewById(com.telmelor.cstd.R.id.lib_tab_third);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Before the tabs are built, or when the node list is empty, there is no node to
                // mark, so the handler stops after recording the position.
                if (tabLayout.getTabCount() == 0) {
                    return;
                }
                if (nodes.size() <= 0) {
                    return;
                }
                // Only non-option nodes with read flag "1" are marked; selectedPage is stored so
                // the reply hides the dot on this tab.
                if (!nodes.get(position).isOption() && "1".equals(nodes.get(position).getReadFlag())) {
                    presenter.requestUnderRead(nodes.get(position).getId(), DeviceUtil.getToken(activityContext),
                            DeviceUtil.getSecretKey(activityContext));
                    selectedPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        filterButton = findViewById(com.telmelor.cstd.R.id.prolib_filter);
        // Opens the filter popup of the page currently shown, as tracked by onPageSelected.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CustomPatentListFragment) fragments.get(currentPage)).showFilterPopup();
            }
        });
        addTitleLayout = findViewById(com.telmelor.cstd.R.id.ll_add_title);
        addTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CustomizationActivity.class);
                intent.putExtra("LibType", libType);
                startActivityForResult(intent, R);
                overridePendingTransition(com.telmelor.cstd.R.anim.bottom_in, com.telmelor.cstd.R.anim.bottom_silent);

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // The request carries the stored token and a signature over the current timestamp
            // followed by that token; any exception while signing or sending is only logged.
            presenter.requestFindLib(libType, sharedPreferences.getString("token", ""),
                    SignatureUtil.sign(DateUtil.getTimestamp() + sharedPreferences.getString("token", "")));
        } catch (Exception e) {
            Log.e("TAG", "SpecialLibsActivity initData try Catch 报错：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reloads the node list whenever an event with this tag is posted on the event bus.
     */
    @Subscriber(tag = "ReflushSelectTab")
    private void loginSuccess(String msg) {
        initData();
    }

    /**
     * 数据加载失败
     *
     * @param errorMessage
     */
    @Override
    public void showFindLibError(String errorMessage) {
        LogUtil.v("tttttttt失败" + errorMessage);
    }

    /**
     * 数据加载成功
     *
     * @param data
     */

    @Override
    public void showFindLibs(String data) {

        Log.e("TAG", "--------------:::" + data);
        // The assignment inside the condition stores the new session state before testing it; on
        // an expired session the page goes to login and nothing is rebuilt.
        if (needLogin = isSessionExpired(data, needLogin)) {
            navigateTo(this, LoginActivity.class);
            return;
        }
        // Fresh lists are built instead of clearing the old ones, and the adapter receives them
        // through updateData.
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<>();
        nodes = presenter.parseNodes(data, false);
        CustomPatentListFragment fragment;
        if (nodes.size() > 0) {
            noneSelectLayout.setVisibility(View.GONE);
            for (int i = 0; i < nodes.size(); i++) {
                String lable = nodes.get(i).getName();
                fragment = CustomPatentListFragment.newInstance(i, nodes.get(i));
                // A cached page with the same name takes the place of the new one, so a node that
                // survives a reload keeps its fragment.
                if (fragmentCache.containsKey(lable)) {
                    fragments.add(fragmentCache.get(lable));
                } else {
                    fragments.add(fragment);
                }
                titles.add(lable);
                if (fragment != null) {
                    fragmentCache.put(lable, fragment);
                }
            }
        } else {
            // With no nodes the cache is emptied and the placeholder shown, so a later load
            // creates every page anew.
            fragmentCache.clear();
            noneSelectLayout.setVisibility(View.VISIBLE);
        }
        // The filter button hides again when no node is left; the add button stays.
        if (titles.size() > 0) {
            filterButton.setVisibility(View.VISIBLE);
            addTitleLayout.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.GONE);
        }
        pagerAdapter.updateData(fragments, titles);
        // Rebinding the tab strip to the pager rebuilds its tabs from the new titles; the dots are
        // added afterwards because they refer to those tabs.
        tabLayout.setViewPager(viewPager);
        for (int i = 0; i < nodes.size(); i++) {
            if ("1".equals(nodes.get(i).getReadFlag())) {
                tabLayout.showDot(i);
                tabLayout.setMsgMargin(i, 0f, 0f);
            }
        }

        // The first page is marked read here because it appears without the user selecting it; for
        // nodes [A with flag "1", B] a request goes out for A and selectedPage becomes 0.
        if (nodes.size() > 0 && "1".equals(nodes.get(0).getReadFlag())) {
            presenter.requestUnderRead(nodes.get(0).getId(), DeviceUtil.getToken(activityContext),
                    DeviceUtil.getSecretKey(activityContext));
            selectedPage = 0;
        }

    }

    @Override
    public void showUnderReadError(String errorMessage) {
        LogUtil.v("清除红点失败::" + errorMessage.toString());
    }

    @Override
    public void showUnderRead(String data) {
        if (needLogin = isSessionExpired(data, needLogin)) {
            navigateTo(this, LoginActivity.class);
            return;
        }

        tabLayout.hideMsg(selectedPage);
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 定制的回调
        if (resultCode == 1 && requestCode == R) {
            initData();
        }
    }
}
