/*
 * Shows a user's special patent libraries as swipeable tabs, each a CustomPatentListFragment, with
 * a right-hand drawer for filtering the list. onCreate builds the views and calls initData, which
 * signs the stored token and asks the presenter for the libraries. The result comes back through
 * showFindLibs, which makes one fragment and one tab per node and requests country (PNC) and
 * applicant (APTT) facets for the first tab. Later tab changes request the facets again with that
 * tab's formula. The filter widgets write clause strings into shared preferences under country,
 * apor, status, flag, adDay and pdDay; the confirm button joins the non-empty ones into
 * filterQuery, which both the current fragment's search and the facet requests read. Those keys
 * are reset on tab change, on clear-all and in onDestroy, so the preferences act as state shared
 * by every handler.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.special_libs;

import android.content.Intent;
import android.text.TextUtils;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.JsonParser;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.CustomPatentListFragment;
import com.telmelor.cstd.app.cstd.projectlibrary.CustomizationActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.adapter.NationGridAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.view.CustomDrawerPopupView;
import com.telmelor.cstd.lib.base.adapter.BasePagerAdapter;
import com.telmelor.cstd.lib.base.security.SignatureUtil;
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.KeyboardUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.MyListView;
import com.telmelor.cstd.lib.base.widget.LazyViewPager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;



import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * @ClassName: SpecialLibsActivity
 * @Description:专利库
 */
public class SpecialLibsActivity extends MvpActivity<LibPresenter> implements LibView {

    /**
     * Fragment manager that the pager adapter uses to host the tab fragments.
     */
    private FragmentManager fm;

    private boolean tokenRefreshed = false;
    private LazyViewPager viewPager;                                    //分页面viewPage
    private BasePagerAdapter pagerAdapter;                              //分页面viewPage适配器
    private ImageButton backButton;                                     //跳转之前的页面返回按钮
    private DrawerLayout drawerLayout;                                  //侧滑菜单布局
    /**
     * Set and cleared by the drawer listener; closeDrawerIfOpen reads it to decide whether there
     * is anything to close.
     */
    private boolean drawerOpen;
    public static final int defaultIndex = 0;
    /**
     * Holds the last result of isSessionExpired and is passed back into it as its second argument
     * on the next response.
     */
    private boolean needLogin;

    /**
     * Replaced by a new list on every showFindLibs; the confirm handler indexes it by currentPage
     * and casts each entry to CustomPatentListFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();          //分页面集合
    private List<String> tabTitles = new ArrayList<>();                 //标题集合
    private SlidingTabLayout slidingTabs;
    /**
     * Index of the selected tab, kept by onPageSelected; it is also the index into nodeBeans and
     * fragments.
     */
    private int currentPage = 0;

    private TextView addPatentText;
    private LinearLayout emptyLayout;
    private RelativeLayout addTitleLayout;
    private ImageButton filterButton;                                   //侧滑打开按钮

    private TextView nationText;
    private ListView countryListView;
    private CheckableStringAdapter countryAdapter;
    private ArrayList<String> countryNames = new ArrayList<>();         //国别名称集合
    /**
     * Position to checked map shared with countryAdapter; the popup's click handler reads and
     * toggles it.
     */
    private HashMap<Integer, Boolean> countrySelected = new HashMap<>(); //国别选择标记
    /**
     * Country clauses such as "(pn = xx)" or "((pn=cn) and (pt =c))", later joined with " or" into
     * the country key.
     */
    private List<String> countryQueries = new ArrayList<>();            //国别筛选字符集合
    private LinearLayout nationLayout;                          //国别容器
    private PopupWindow nationPopup;                                    //国别筛选菜单
    private ImageView nationExpandIcon;                                 //国别筛选展开按钮
    /**
     * Screen density, used to turn the 340 unit popup width into pixels; a density of 2.0 gives
     * 680 px.
     */
    private float density;
    private CheckableStringAdapter aporAdapter;
    private ArrayList<String> aporNames = new ArrayList<>();
    private MyListView aporListView;
    /**
     * Applicant clauses "(ap=NAME)" toggled in showAporList's click handler and joined with " or "
     * into the apor key.
     */
    private List<String> aporQueries = new ArrayList<>();
    /**
     * Position to checked map shared with aporAdapter and read by the applicant list's click
     * handler.
     */
    private HashMap<Integer, Boolean> aporSelected = new HashMap<>();

    private EditText applyLibInput;                                     //申请号输入
    private EditText applyStartDateInput;                               //申请日筛选起始日期
    private EditText applyEndDateInput;                                 //申请日筛选终止日期
    private EditText publishLibInput;
    private EditText publishStartDateInput;                             //公开日筛选起始日期
    private EditText publishEndDateInput;                               //公开日筛选终止日期
    private ImageView expandIcon;
    private LinearLayout expandStatusLayout;
    private LinearLayout statusBLayout;
    private LinearLayout statusCLayout;
    private CheckBox validCheck;
    private CheckBox invalidCheck;
    private CheckBox pendingCheck;
    /**
     * Clauses "(status=label)" added and removed by the three status check boxes, using each box's
     * label text.
     */
    private List<String> statusQueries = new ArrayList<>();             //状态筛选字符集合
    private CheckBox litigationCheck;
    /**
     * Legal-state flag clauses from the nine flag check boxes, joined with " or" into the flag
     * key.
     */
    private List<String> flagQueries = new ArrayList<>();               //法律状态筛选字符集合
    private CheckBox reexamCheck;
    private CheckBox pledgeCheck;
    private CheckBox transferCheck;
    private CheckBox invalidationCheck;
    private CheckBox licenseCheck;
    private CheckBox customsCheck;
    private CheckBox oppositionInvalidCheck;
    private CheckBox reexamOppositionCheck;
    private CheckBox applyDateCheck;
    private CheckBox publishDateCheck;
    private RelativeLayout nationRoot;
    private RecyclerView nationRecycler;
    private NationGridAdapter nationAdapter;
    private TextView clearAllText;
    private TextView confirmText;
    private LinearLayout drawerRootLayout;

    private String dateType = "";
    private RecyclerView allNationRecycler;


    /**
     * Tab whose unread dot showUnderRead hides; it is set each time requestUnderRead is sent.
     */
    private int lastNationIndex = 0;
    /**
     * The first three facet codes, shown in the three-column grid while it is collapsed.
     */
    private List<NationBean.NationItem> hotNations;
    /**
     * Up to 17 facet codes plus, when there are at least 18, a last entry that opens the full
     * nation popup.
     */
    private List<NationBean.NationItem> allNations;
    /**
     * Whether the grid shows allNations (true) or hotNations (false); nationLayout toggles it.
     */
    private boolean nationExpanded = false;
    /**
     * Reused buffer for the readable country names shown in nationText after the popup is
     * confirmed.
     */
    private StringBuffer selectedCountryText = new StringBuffer();      //所选国别信息拼接
    /**
     * The six preference values, in a fixed order, read on confirm before the empty ones are
     * dropped.
     */
    private List<String> filterParts = new ArrayList<>();                        //筛选字符分组
    /**
     * Non-empty parts from filterParts, each wrapped in parentheses, then joined with " and " into
     * filterQuery.
     */
    private List<String> filterClauses = new ArrayList<>();                      //筛选表达式集合
    private View popupView;


    /**
     * Fragments keyed by tab name, so a reload can give a tab whose name did not change the
     * fragment from the previous load.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();      //分页面缓存
    /**
     * Every facet code as its own item, passed to the full nation popup.
     */
    private List<NationBean.NationItem> nationItems;
    /**
     * Nations checked in the grid or the popup; confirm rebuilds countryQueries from this list
     * alone.
     */
    private List<NationBean.NationItem> selectedNations;
    /**
     * Null until the first showFindLibs; onResume treats null as "not loaded yet".
     */
    private List<NodeBean> nodeBeans = null;
    /**
     * Library type from the "LibType" extra; it is sent with the library request and passed on to
     * CustomizationActivity.
     */
    private String libType = "";
    private String title = "";
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // popupView and the four nation lists must exist before initPopup, which hands them to
        // adapters and the popup by reference. The check boxes used by the confirm and clear-all
        // handlers are created later, which works because those handlers only read them when
        // clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_libs);
        libType = getIntent().getStringExtra("LibType");
        title = getIntent().getStringExtra("title");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        // density must be set before initPopup, which uses it for the popup width.
        density = dm.density;
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = mLayoutInflater.inflate(R.layout.popaplistview, null);
        hotNations = new ArrayList<>();
        allNations = new ArrayList<>();
        nationItems = new ArrayList<>();
        selectedNations = new ArrayList<>();
        initView();
        initPopup();
        initData();
        initStatusFilter();
        initApplyDateFilter();

    }

    /*
     *@MethodName:initData
     *@Description:获取数据，fragment界面的初始化
     *@Param:
     *@Return:
     */
    private void initData() {
        // Any exception while signing or sending is only logged, so the screen keeps whatever tabs
        // it already shows.
        try {
            String timeStamp = DateUtil.getTimestamp();
            // Signs the timestamp followed by the stored token; a missing token reads as an empty
            // string.
            String signature = SignatureUtil.sign(timeStamp + sharedPreferences.getString("token", ""));


            //查询专属库
            presenter.requestFindLib(libType, sharedPreferences.getString("token", ""), signature);
        } catch (Exception e) {
            // On failure no request goes out, so showFindLibs does not run for this attempt.
            Log.e("TAG", "SpecialLibsActivity initData try Catch 报错：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void initView() {
        // Stored for the BasePagerAdapter, which keeps the tab fragments in this manager.
        fm = getSupportFragmentManager();
        viewPager = findViewById(R.id.custom_lib_viewpager);

        tvTitle = findViewById(R.id.prolib_title);
        tvTitle.setText(title);

        backButton = this.findViewById(R.id.fourinone_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //////////////////////////////////////////////////////////////////////////////////
        emptyLayout = this.findViewById(R.id.none_select_lib);
        // Opens the library customization screen for result with request code 0; onActivityResult
        // reloads the libraries when it returns result code 1.
        addPatentText = this.findViewById(R.id.add_patent_lib);
        addPatentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CustomizationActivity.class);
                intent.putExtra("LibType", libType);
                startActivityForResult(intent, 0);
            }
        });

        //状态筛选展开按钮
        expandIcon = findViewById(R.id.yunying_all);

        //国别筛选展开按钮
        nationExpandIcon = this.findViewById(R.id.nation_expand_imag);

        //////////////////////////////////////////////////////////////////////////////////////////
        pagerAdapter = new BasePagerAdapter(fm, fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 15 pages on each side of the current one alive, so swiping between tabs does
        // not destroy their fragments and lose their loaded lists.
        viewPager.setOffscreenPageLimit(15);
        slidingTabs = this.findViewById(R.id.lib_tab_third);

        //添加分页监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage must be updated first because the confirm, cancel and clear-all
                // handlers all index nodeBeans and fragments with it.
                currentPage = position;

                /**切换专属库后的筛选信息清除**/
                editor.putString("country", "");
                editor.putString("apor", "");
                editor.putString("status", "");
                editor.putString("flag", "");
                editor.putString("filterQuery", "");
                editor.putString("adDay", "").putString("pdDay", "");
                editor.commit();

                nationText.setText("");
                // Facets are fetched again only when tabs exist and the node is not an option
                // node. The tab count is tested first, so nodeBeans is used only after
                // showFindLibs has set it.
                if (slidingTabs.getTabCount() != 0 && nodeBeans.size() > 0 && !nodeBeans.get(position).isOption()) {
                    // A read flag of "1" marks the tab with an unread dot. Sending
                    // requestUnderRead and remembering the position lets showUnderRead hide that
                    // dot once the server answers.
                    if ("1".equals(nodeBeans.get(position).getReadFlag())) {
                        presenter.requestUnderRead(nodeBeans.get(position).getId(), DeviceUtil.getToken(activityContext), DeviceUtil.getSecretKey(activityContext));
                        lastNationIndex = position;
                    }
                    // Both facet requests use the tab's formula and the filterQuery just cleared,
                    // which rebuilds the country grid and the applicant list for this library.
                    loadPncList(nodeBeans.get(position).getFormula());
                    loadIds(nodeBeans.get(position).getFormula());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //侧滑菜单
        drawerLayout = findViewById(R.id.prolib_drawer);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Kept in step with the drawer so closeDrawerIfOpen can report whether it closed
                // anything.
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
                //收起侧滑菜单时，同时关闭键盘
                KeyboardUtil.hideSoftInput((SpecialLibsActivity) activityContext);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        /**
         * 侧滑打开
         */
        filterButton = findViewById(R.id.prolib_filter);
        // Opens the filter drawer from the right; it is made visible only once showFindLibs has
        // produced at least one tab.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Same route to the customization screen as addPatentText, with a slide-up transition.
        addTitleLayout = findViewById(R.id.ll_add_title);
        addTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CustomizationActivity.class);
                intent.putExtra("LibType", libType);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }
        });

    }


    /**
     * 国别列表
     */
    private void initPopup() {
        // Cancel in the country popup empties the country key and filterQuery, then loads the
        // country facet for the current tab again, unfiltered. The popup itself stays open.
        Button BackToLast = ((Button) popupView.findViewById(R.id.cancle_country));
        BackToLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("country", "");
                editor.putString("filterQuery", "");
                nationText.setText("");
                editor.commit();
                if (nodeBeans.size() > 0) {
                    loadPncList(nodeBeans.get(currentPage).getFormula());
                }
            }
        });
        // Confirm in the country popup saves the selected clauses and shows the matching country
        // names.
        Button sure = ((Button) popupView.findViewById(R.id.listviewsubmit));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nationPopup.dismiss();
                // The List's toString output is turned into an " or" chain: ["(pn = us)",
                // "((pn=cn) and (pt =1))"] becomes "(pn = us) or ((pn=cn) and (pt =1))".
                String countryString = countryQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", countryString);
                editor.commit();
                // Strips the query syntax to get the codes back: the example string above becomes
                // "us,1" after the or→comma swap and removal of spaces, pn, pt, parentheses,
                // equals signs, and, and cn.
                String s = countryString.replace("or", ",").replace(" ", "").replace("pn", "")
                        .replace("pt", "").replace("(", "").replace(")", "").replace("=", "")
                        .replace("and", "").replace("cn", "");
                LogUtil.v(s);
                // Each code is mapped to a display name by CountryNameUtil and joined with
                // trailing spaces; an empty result clears the text.
                if (s.length() > 0) {
                    selectedCountryText.setLength(0);
                    String[] find = s.split(",");
                    for (int i = 0; i < find.length; i++) {
                        selectedCountryText.append(CountryNameUtil.getCountryName(find[i]) + " ");
                    }
                    nationText.setText(selectedCountryText.toString());
                } else {
                    nationText.setText("");
                }

            }
        });
        // The popup's own list of facet codes; showCountryList fills it and attaches its click
        // handler.
        countryListView = popupView.findViewById(R.id.poplistview);
        countryAdapter = new CheckableStringAdapter(countryNames, activityContext, countrySelected);
        countryListView.setAdapter(countryAdapter);

        // Applicant list in the drawer; showAporList replaces its data and attaches its click
        // handler each time the facet arrives.
        aporListView = findViewById(R.id.apor_listview);
        aporAdapter = new CheckableStringAdapter(aporNames, activityContext, aporSelected);
        aporListView.setAdapter(aporAdapter);

        drawerRootLayout = findViewById(R.id.lib_drawer_root);

        // Width is 340 scaled by density, height fills the parent; showNationPopup resets the
        // height on newer platforms.
        nationPopup = new PopupWindow(popupView, (int) (340 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        nationPopup.setFocusable(true);
        // Dismissing the popup in any way flips the arrow icon back to its collapsed state.
        nationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                nationExpandIcon.setImageResource(R.drawable.arrows_down);
            }
        });
        // Gives the popup a solid white background.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        nationPopup.setBackgroundDrawable(dw);
        nationPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        nationLayout = this.findViewById(R.id.nation_lib);

        // Toggles the grid between the short hot list and the longer list, and flips the arrow to
        // match. Because the adapter holds the list references, showCountryList's clear-and-refill
        // of those lists shows up here.
        nationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nationExpanded) {
                    nationExpandIcon.setImageResource(R.drawable.arrows_up);
                    nationAdapter.setNewData(allNations);
                } else {
                    nationExpandIcon.setImageResource(R.drawable.arrows_down);
                    nationAdapter.setNewData(hotNations);
                }
                nationExpanded = !nationExpanded;
            }
        });

        nationRoot = findViewById(R.id.rl_nation);
        nationRecycler = findViewById(R.id.rv_nation_lib);
        // Starts on hotNations, which is still empty; showCountryList fills it when the country
        // facet arrives.
        nationAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, hotNations, activityContext);

        // Three columns: the hot list fills one row, and the full list of up to 18 entries fills
        // six.
        GridLayoutManager layoutManager = new GridLayoutManager(activityContext, 3);
        nationRecycler.setLayoutManager(layoutManager);
        nationRecycler.setAdapter(nationAdapter);

        // The drawer popup gets the nationItems and selectedNations lists by reference and reports
        // back through onSelectionChanged.
        CustomDrawerPopupView customDrawerPopupView = new CustomDrawerPopupView(activityContext, nationItems, selectedNations);
        customDrawerPopupView.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {

            @Override
            public void onSelectionChanged(String type, List<NationBean.NationItem> selectedList) {

                // "confirm" takes the popup's selection and marks matching codes in the grid;
                // "clear" unmarks both grid lists. Any other type is ignored.
                switch (type) {
                    case "confirm":
                        Log.e("TAG", "======================vv:==" + selectedNations.size() + "====cccc:" + selectedList.size());
                        // From here on selectedNations is the popup's list object, not the one
                        // passed in at construction.
                        selectedNations = selectedList;
                        //在"全部国别"列表上标记
                        for (int i = 0; i < allNations.size(); i++) {
                            allNations.get(i).setSelected(false);
                            for (int j = 0; j < selectedNations.size(); j++) {
                                if (selectedNations.get(j).getCode().equals(allNations.get(i).getCode())) {
                                    allNations.get(i).setSelected(true);
                                }
                            }
                        }
                        nationAdapter.notifyDataSetChanged();
                        break;
                    case "clear"://清空所有选项
                        for (int i = 0; i < allNations.size(); i++) {
                            allNations.get(i).setSelected(false);
                        }
                        for (int i = 0; i < hotNations.size(); i++) {
                            hotNations.get(i).setSelected(false);
                        }
                        nationAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        nationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 17 exists only when showCountryList got at least 18 codes and appended
                // the entry that opens the full popup.
                if (position == 17) {
                    //编辑已勾选的值
                    for (int i = 0; i < allNations.size(); i++) {
                        if (allNations.get(i).isSelected()) {
                            // flag stays true only when no nation in selectedNations has this
                            // code, so an entry is never added twice by code.
                            boolean flag = true;
                            for (int j = 0; j < selectedNations.size(); j++) {
                                if (selectedNations.get(j).getCode().equals(allNations.get(i).getCode())) {
                                    flag = false;
                                }

                            }
                            if (flag) {
                                selectedNations.add(allNations.get(i));

                            }
                            for (int j = 0; j < nationItems.size(); j++) {
                                if (nationItems.get(j).getCode().equals(allNations.get(i).getCode())) {
                                    nationItems.get(i).setSelected(true);
                                }
                            }

                        }

                    }

                    // The popup is given the nation list and shown from the right with a status
                    // bar shadow.
                    customDrawerPopupView.setData(nationItems);
                    new XPopup.Builder(activityContext)
                            .popupPosition(PopupPosition.Right)
                            .hasStatusBarShadow(true)
                            .asCustom(customDrawerPopupView)
                            .show();
                } else {
                    // A normal cell toggles the item at the same index in nationItems and
                    // allNations. The indices match because showCountryList adds every code to
                    // both lists in the same order, and hot cells 0 to 2 are the allNations
                    // objects themselves.
                    nationItems.get(position).setSelected(!nationItems.get(position).isSelected());
                    //编辑已勾选的值
                    allNations.get(position).setSelected(!allNations.get(position).isSelected());
                    // After the toggle a checked nation is appended to selectedNations, and an
                    // unchecked one is removed from it by code.
                    if (allNations.get(position).isSelected()) {
                        selectedNations.add(allNations.get(position));
                    } else {
                        for (int i = 0; i < selectedNations.size(); i++) {
                            if (allNations.get(position).getCode().equals(selectedNations.get(i).getCode())) {
                                selectedNations.remove(i);
                            }
                        }
                    }
                    nationAdapter.notifyDataSetChanged();
                }


            }
        });

        allNationRecycler = findViewById(R.id.rv_all_nation);

        nationText = findViewById(R.id.tv_nation_lib);
        confirmText = this.findViewById(R.id.confirm_lib);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nation clauses are rebuilt from selectedNations on every confirm.
                countryQueries.clear();
                for (int i = 0; i < selectedNations.size(); i++) {
                    if (selectedNations.get(i).getCode().length() == 1) {
                        countryQueries.add("((pn=cn) and (pt =" + selectedNations.get(i).getCode() + "))");
                    } else if (selectedNations.get(i).getCode().length() == 2) {
                        countryQueries.add("(pn = " + selectedNations.get(i).getCode() + ")");
                    }
                }
                // Codes "jp" and "1" give "(pn = jp) or ((pn=cn) and (pt =1))".
                String countryString = countryQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", countryString);
                editor.commit();

                //根据选中的时间类型和起止时间生成筛选字句
                if (applyDateCheck.isChecked()) {
                    dateType = "ad";
                } else if (publishDateCheck.isChecked()) {
                    dateType = "pd";
                }
                // Both ranges are written whatever box is checked. Each call may close the drawer
                // or show a format toast, and the search below still runs with whatever value each
                // date key holds.
                applyDateRange("ad", "adDay", applyStartDateInput.getText().toString(), applyEndDateInput.getText().toString());
                applyDateRange("pd", "pdDay", publishStartDateInput.getText().toString(), publishEndDateInput.getText().toString());

                // filterQuery is built and searched only when at least one tab fragment exists.
                if (fragments.size() > 0) {
                    filterParts.clear();
                    filterClauses.clear();
                    // The order here sets the clause order in filterQuery: status, country,
                    // applicant, application date, publication date, flags.
                    filterParts.add(sharedPreferences.getString("status", ""));
                    filterParts.add(sharedPreferences.getString("country", ""));
                    filterParts.add(sharedPreferences.getString("apor", ""));
                    filterParts.add(sharedPreferences.getString("adDay", ""));
                    filterParts.add(sharedPreferences.getString("pdDay", ""));
                    filterParts.add(sharedPreferences.getString("flag", ""));
                    for (int i = 0; i < filterParts.size(); i++) {
                        if (filterParts.get(i).length() > 0) {
                            filterClauses.add("(" + filterParts.get(i) + ")");
                        }
                    }
                    // Joins with " and". Clauses "((status=X))" and "((ad=[S to E]))" give
                    // "((status=X)) and ((ad=[S to E]))". With no clauses it gives "", meaning no
                    // filter.
                    String filterQuery = TextUtils.join(" and ", filterClauses);
                    editor.putString("filterQuery", filterQuery);
                    editor.commit();
                    if (fragments.size() > 0) {
                        ((CustomPatentListFragment) fragments.get(currentPage)).search(sharedPreferences.getString("filterQuery", ""));
                        LogUtil.v("index" + currentPage);
                    }
                }
                // Hides the keyboard that the date fields may have left open.
                InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        clearAllText = this.findViewById(R.id.clearall_lib);
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored keys are emptied before the widgets are reset. Unchecking each box
                // below runs its listener, which removes its clause and writes the status or flag
                // key again from the remaining list.
                editor.putString("country", "");
                editor.putString("apor", "");
                editor.putString("status", "");
                editor.putString("flag", "");
                editor.putString("adDay", "").putString("pdDay", "");
                editor.putString("filterQuery", "");
                editor.commit();
                // Checking the application-date box runs its listener, which also unchecks the
                // publication-date box.
                applyDateCheck.setChecked(true);
                publishDateCheck.setChecked(false);
                publishLibInput.setText("");
                applyLibInput.setText("");
                applyStartDateInput.setText("");
                applyEndDateInput.setText("");
                publishStartDateInput.setText("");
                publishEndDateInput.setText("");
                nationText.setText("");
                validCheck.setChecked(false);
                invalidCheck.setChecked(false);
                pendingCheck.setChecked(false);
                litigationCheck.setChecked(false);
                reexamCheck.setChecked(false);
                pledgeCheck.setChecked(false);
                invalidationCheck.setChecked(false);
                licenseCheck.setChecked(false);
                customsCheck.setChecked(false);
                transferCheck.setChecked(false);
                oppositionInvalidCheck.setChecked(false);
                reexamOppositionCheck.setChecked(false);
                // Unmarks every popup item and empties the selection, so the next confirm writes
                // no country clause.
                for (int i = 0; i < nationItems.size(); i++) {
                    nationItems.get(i).setSelected(false);
                }
                selectedNations.clear();
                // nodeBeans is null until the first library response, so the guard avoids using it
                // before then; option nodes get no facet reload.
                if (nodeBeans != null && nodeBeans.size() > 0) {
                    if (!nodeBeans.get(currentPage).isOption()) {
                        loadIds(nodeBeans.get(currentPage).getFormula());
                        loadPncList(nodeBeans.get(currentPage).getFormula());
                    }
                }

            }
        });

    }

    /**
     * 标签登录成功
     */
    @Subscriber(tag = "ReflushSelectTab")
    private void loginSuccess(String str) {
        // Runs on the event bus tag "ReflushSelectTab" and requests the libraries again, now
        // signed with the token stored at login.
        tokenRefreshed = true;
        initData();
    }


    /*
     *@MethodName:closeDrawerIfOpen
     *@Description:关闭侧滑菜单
     *@Param:
     *@Return:
     */
    public boolean closeDrawerIfOpen() {
        // Closes the drawer only when the listener saw it open, and returns true when it did so
        // that the caller knows the event was handled.
        if (drawerOpen) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }

    //在锚点下方显示弹窗，7.0及以上手动计算弹窗高度
    private void showNationPopup(PopupWindow popupWindow, ViewGroup anchor) {
        // On API 24 and above, the height is the screen height minus the anchor's bottom edge on
        // screen, so the popup fills the space below it; a 1920 px screen with an anchor ending at
        // 400 gives 1520.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            popupWindow.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
            popupWindow.showAsDropDown(anchor, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        // The arrow turns up while the popup is showing; the dismiss listener turns it back down.
        nationExpandIcon.setImageResource(R.drawable.arrows_up);
    }

    /*
     *@MethodName:initStatusFilter
     *@Description:状态筛选框，包含失效，法律状态等
     *@Param:
     *@Return:
     */
    private void initStatusFilter() {
        // Rows B and C hold the extra status boxes and start hidden or shown according to the
        // layout.
        statusBLayout = this.findViewById(R.id.yunying_status_b_lib);
        statusCLayout = this.findViewById(R.id.yunying_status_c_lib);
        expandStatusLayout = this.findViewById(R.id.expand_status_lib);
        // Visibility of row B alone decides the toggle, and both rows and the arrow follow it.
        expandStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusBLayout.getVisibility() == View.GONE) {
                    showStatusPanel();
                    expandIcon.setImageResource(R.drawable.arrows_up);
                } else {
                    hideStatusPanel();
                    expandIcon.setImageResource(R.drawable.arrows_down);

                }
            }
        });
        //状态筛选框，包含失效，法律状态等
        validCheck = findViewById(R.id.youxiao_lib);
        invalidCheck = findViewById(R.id.wuxiao_lib);
        pendingCheck = findViewById(R.id.shenzhong_lib);
        // Each status box adds or removes "(status=label)", using its own label text, and rewrites
        // the status key. With labels A and B checked the key holds "(status=A) or (status=B)".
        validCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    validCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    statusQueries.add("(status=" + buttonView.getText().toString() + ")");

                } else {
                    validCheck.setTextColor(Color.parseColor("#000000"));
                    // List.remove(Object) drops only the first equal clause, so each uncheck
                    // undoes exactly one earlier add.
                    statusQueries.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String orDay = statusQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", orDay);
                editor.commit();
            }
        });
        invalidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    statusQueries.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    invalidCheck.setTextColor(Color.parseColor("#000000"));
                    statusQueries.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String orDay = statusQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", orDay);
                editor.commit();
            }
        });
        pendingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pendingCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    statusQueries.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    pendingCheck.setTextColor(Color.parseColor("#000000"));
                    statusQueries.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String orDay = statusQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", orDay);
                editor.commit();
            }
        });
        // The flag boxes follow the same pattern with fixed clauses and rewrite the flag key.
        // Litigation and reexam checked together give "(lgi-flag=1) or (ree-flag=1)".
        litigationCheck = findViewById(R.id.susong_lib);
        litigationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    litigationCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    flagQueries.add("(lgi-flag=1)");

                } else {
                    litigationCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(lgi-flag=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        reexamCheck = findViewById(R.id.fushen_lib);
        // Adds "(ree-flag=1)", the same clause the invalidation box adds.
        reexamCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    flagQueries.add("(ree-flag=1)");

                } else {
                    reexamCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(ree-flag=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        pledgeCheck = findViewById(R.id.zhiya_lib);
        pledgeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pledgeCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    flagQueries.add("(plege-flag=1)");

                } else {
                    pledgeCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(plege-flag=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        transferCheck = findViewById(R.id.zhuanrang_lib);
        transferCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    transferCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    // The space after the equals sign is part of this clause; the add and the
                    // remove must use the exact same string.
                    flagQueries.add("(assign-flag= 1)");

                } else {
                    transferCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(assign-flag= 1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        invalidationCheck = findViewById(R.id.wuxiaoxuangao_lib);
        invalidationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invalidationCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    // Adds the same clause as the reexam box. With both checked the clause appears
                    // twice, and unchecking one leaves a single copy.
                    flagQueries.add("(ree-flag=1)");

                } else {
                    invalidationCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(ree-flag=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        licenseCheck = findViewById(R.id.xuke_lib);
        licenseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    licenseCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    flagQueries.add("(licence-flag=1)");

                } else {
                    licenseCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(licence-flag=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        customsCheck = findViewById(R.id.haiguan_lib);
        customsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customsCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    // Clause text is upper case here, unlike the other flags; it is sent as
                    // written.
                    flagQueries.add("(CUSTOMS-FLAG=1)");

                } else {
                    customsCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(CUSTOMS-FLAG=1)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        oppositionInvalidCheck = findViewById(R.id.wuxiaokoushen_lib);
        oppositionInvalidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oppositionInvalidCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    // Both interview boxes filter on RI-TYPE with a fixed text value, which must
                    // match between add and remove.
                    flagQueries.add("(RI-TYPE=无效口审)");

                } else {
                    oppositionInvalidCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(RI-TYPE=无效口审)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });
        reexamOppositionCheck = findViewById(R.id.fushenkoushen_lib);
        reexamOppositionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reexamOppositionCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    flagQueries.add("(RI-TYPE=复审口审)");

                } else {
                    reexamOppositionCheck.setTextColor(Color.parseColor("#000000"));
                    flagQueries.remove("(RI-TYPE=复审口审)");
                }
                String orDay = flagQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", orDay);
                editor.commit();
            }
        });

    }

    /*
     *@MethodName:initApplyDateFilter
     *@Description:申请日、公开日筛选界面组件
     *@Param:
     *@Return:
     */
    private void initApplyDateFilter() {
        // The application and publication date fields feed applyDateRange on confirm; clear-all
        // empties them.
        applyStartDateInput = this.findViewById(R.id.et_shenqing_start_time);
        applyEndDateInput = this.findViewById(R.id.et_shenqing_end_time);
        publishStartDateInput = this.findViewById(R.id.et_gongkai_start_time);
        publishEndDateInput = this.findViewById(R.id.et_gongkai_end_time);
        applyLibInput = this.findViewById(R.id.edit_shenqing_lib);
        publishLibInput = this.findViewById(R.id.edit_gongkai_lib);
        applyDateCheck = this.findViewById(R.id.select_shenqing_lib);
        publishDateCheck = this.findViewById(R.id.select_gongkai_lib);
        // The two date-type boxes act as a radio pair: checking one unchecks the other and resets
        // its text color. Unchecking does nothing, so both can end up unchecked.
        applyDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    applyDateCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    publishDateCheck.setChecked(false);
                    publishDateCheck.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        publishDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publishDateCheck.setTextColor(Color.parseColor("#1DB0C3"));
                    applyDateCheck.setChecked(false);
                    applyDateCheck.setTextColor(Color.parseColor("#000000"));
                }
            }
        });

    }

    /*
     *@MethodName:applyDateRange
     *@Description:判断申请日/公开日起始日期是否合理
     *@Param:
     *@Return:
     */
    private void applyDateRange(String dateKey, String day, String startDate, String endDate) {
        // Only the lengths are checked: 0 means open and 8 means a full date; the digits
        // themselves are not validated.
        if (startDate.length() == 0 && endDate.length() == 0) {
            editor.putString(day, "");
            editor.commit();
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (startDate.length() == 8 && endDate.length() == 8) {
            // Two full dates give a closed range: "ad", "20080101", "20081231" stores
            // "(ad=[20080101 to 20081231])".
            editor.putString(day, "(" + dateKey + "=[" + startDate + " to " + endDate + "])");
            editor.commit();
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (startDate.length() == 0 && endDate.length() == 8) {
            // An empty start uses 10000101 as the lower bound.
            editor.putString(day, "(" + dateKey + "=[10000101" + " to " + endDate + "])");
            editor.commit();
            drawerLayout.closeDrawer(Gravity.RIGHT);

        } else if (startDate.length() == 8 && endDate.length() == 0) {
            // An empty end uses today's date from DateUtil.getToday() as the upper bound.
            editor.putString(day, "(" + dateKey + "=[" + startDate + " to " + DateUtil.getToday() + "])");
            editor.commit();
            drawerLayout.closeDrawer(Gravity.RIGHT);

        } else if (startDate.length() != 8 | endDate.length() != 0) {
            // Any other length pair reaches this branch, because the only pair that makes its test
            // false (8 and 0) is handled above. The toast shows, the key keeps its old value and
            // the drawer stays open.
            ToastUtils.show("起止日期要类似20080808格式一样");
        }
    }


    /*
     *@MethodName:onActivityResult
     *@Description:从定制页面返回后重新获取数据
     *@Param:
     *@Return:
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the two customization launchers; only result code 1 triggers a
        // reload of the libraries.
        if (resultCode == 1 && requestCode == 0) {
            initData();
        }
    }


    //显示状态筛选行
    private void showStatusPanel() {
        // Shows the two extra status rows; the caller sets the arrow icon.
        statusBLayout.setVisibility(View.VISIBLE);
        statusCLayout.setVisibility(View.VISIBLE);
    }

    //隐藏状态筛选行
    private void hideStatusPanel() {
        statusBLayout.setVisibility(View.GONE);
        statusCLayout.setVisibility(View.GONE);
    }


    private void loadPncList(String tabValue) {
        // Asks for the PNC facet of the given formula under the current filterQuery; the reply
        // feeds showCountryList, and an error shows a toast.
        ApiService2.getInstance().getFacetStatistics(tabValue, sharedPreferences.getString("filterQuery", ""), "PNC", "all", "120", new rx.Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }

            @Override
            public void onNext(String str) {
                showCountryList(str);
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    private void loadIds(String tabValue) {
        // Asks for the APTT facet under the current filterQuery; the reply feeds showAporList, and
        // errors are ignored.
        ApiService2.getInstance().getFacetStatistics(tabValue, sharedPreferences.getString("filterQuery", ""), "APTT", "all", "10", new rx.Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                LogUtil.v("ids===" + s);
                showAporList(s);
            }

            @Override
            public void onCompleted() {

            }
        });


    }

    private void showAporList(String jsonData) {
        // The response is read as a flat map; its "data" value holds the entries, separated by
        // ";;;".
        Map<String, String> map = JsonParser.parseToMap(jsonData);
        String temp = map.get("data");
        List<String> aporListData = new ArrayList<>();
        HashMap<Integer, Boolean> states = new HashMap<>();
        if (temp.length() > 0) {
            // Empty pieces are dropped: "a;;;b;;;" gives [a, b].
            String[] find = temp.split(";;;");
            for (int i = 0; i < find.length; i++) {
                if (find[i].length() > 0) {
                    aporListData.add(find[i]);
                }
            }
        }

        for (int i = 0; i < aporListData.size(); i++) {
            states.put(i, false);
        }
        // Every entry starts unchecked, and the confirm button is shown once applicant data has
        // arrived.
        aporAdapter.setData(aporListData, states);
        confirmText.setVisibility(View.VISIBLE);
        // Clauses from the previous list are dropped, but the apor key keeps its value until the
        // next click or reset.
        aporQueries.clear();
        aporListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the entry and adds or removes "(ap=NAME)". With A and B checked the key
                // holds "(ap=A) or (ap=B)".
                if (aporSelected.get(position)) {
                    aporQueries.remove("(ap=" + aporListData.get(position) + ")");
                    aporSelected.put(position, false);
                } else if (!aporSelected.get(position)) {
                    aporSelected.put(position, true);
                    aporQueries.add("(ap=" + aporListData.get(position) + ")");
                    aporSelected.put(position, true);
                }
                aporAdapter.notifyDataSetChanged();
                String orDay = TextUtils.join(" or ", aporQueries);
                editor.putString("apor", orDay);
                editor.commit();

            }
        });

    }


    private void showCountryList(String jsonData) {
        Map<String, String> map = JsonParser.parseToMap(jsonData);

        // Lists are rebuilt only when "success" parses as true and "data" is non-empty; otherwise
        // the previous grid stays.
        if (Boolean.parseBoolean(map.get("success"))) {
            String temp = map.get("data");
            if (temp.length() > 0) {
                String[] find = temp.split(";;;");
                List<String> countryListData = new ArrayList<>();
                // The lists are cleared in place because the grid adapter and the popup hold these
                // same list objects.
                hotNations.clear();
                allNations.clear();
                nationItems.clear();
                HashMap<Integer, Boolean> states = new HashMap<>();
                for (int i = 0; i < find.length; i++) {
                    // Every string passes this test, so each piece is kept and indices in find,
                    // nationItems and allNations stay aligned.
                    if (!find[i].contains("cn") || !find[i].equals(" ")) {
                        countryListData.add(find[i]);
                        NationBean.NationItem item = new NationBean.NationItem();
                        item.setSelected(false);
                        item.setCode(find[i]);

                        NationBean.NationItem limitItem = new NationBean.NationItem();
                        limitItem.setSelected(false);
                        limitItem.setCode(find[i]);

                        NationBean.NationItem allItem = new NationBean.NationItem();
                        allItem.setSelected(false);
                        allItem.setCode(find[i]);

                        nationItems.add(item);
                        // allItem goes into both hotNations and allNations, so the first three
                        // codes are shared objects and marking one marks it in both views.
                        if (i < 3) {
                            hotNations.add(allItem);
                        }
                        if (i < 17) {
                            allNations.add(allItem);
                        }
                        // At index 17 the code is replaced by the entry that opens the full popup.
                        // With 25 codes: hot has 3, all has 18, nationItems has 25.
                        if (i == 17) {
                            NationBean.NationItem lastItem = new NationBean.NationItem();
                            lastItem.setSelected(false);
                            lastItem.setCode("全部国别...");
                            allNations.add(lastItem);
                        }

                    }

                }
                for (int i = 0; i < countryListData.size(); i++) {
                    states.put(i, false);
                }
                // The grid goes back to the short list after each reload.
                nationAdapter.setNewData(hotNations);
                countryAdapter.setData(countryListData, states);
                countryQueries.clear();
                countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the same clause formats as the drawer confirm and rewrites the
                        // country key after every toggle.
                        if (countrySelected.get(position)) {
                            countrySelected.put(position, false);
                            countryAdapter.notifyDataSetChanged();
                            if (countryListData.get(position).length() == 1) {
                                countryQueries.remove("((pn=cn) and (pt =" + countryListData.get(position) + "))");

                            } else if (countryListData.get(position).length() == 2) {
                                countryQueries.remove("(pn = " + countryListData.get(position) + ")");
                            }
                        } else if (!countrySelected.get(position)) {
                            countrySelected.put(position, true);
                            countryAdapter.notifyDataSetChanged();
                            if (countryListData.get(position).length() == 1) {
                                countryQueries.add("((pn=cn) and (pt =" + countryListData.get(position) + "))");

                            } else if (countryListData.get(position).length() == 2) {
                                countryQueries.add("(pn = " + countryListData.get(position) + ")");
                            }
                        }
                        String countryString = countryQueries.toString().replace("[", "").replace("]", "").replace(",", " or");
                        editor.putString("country", countryString);
                        editor.commit();

                    }
                });


            }
        }

    }

    @Override
    public void showFindLibError(String error) {
        // A failed library request is only logged; the tabs stay as they were.
        LogUtil.v("tttttttt失败" + error);
    }

    @Override
    public void showFindLibs(String data) {
        // When the shared session check reports an expired session, the user is sent to login and
        // nothing else is updated.
        needLogin = isSessionExpired(data, needLogin);
        if (needLogin) {
            navigateTo(this, LoginActivity.class);
        } else {
            fragments = new ArrayList<>();
            tabTitles = new ArrayList<>();
            // Nodes are parsed by the presenter; each node gives one tab, with its name as the
            // title and its formula as the query.
            nodeBeans = presenter.parseNodes(data, false);
            if (nodeBeans.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                for (int i = 0; i < nodeBeans.size(); i++) {
                    String title = nodeBeans.get(i).getName();

                    CustomPatentListFragment patentListFragment = CustomPatentListFragment.newInstance(i, nodeBeans.get(i));

                    // A tab whose name was seen on the previous load gets that load's fragment.
                    // The cache then stores the fragment made in this pass for the next load.
                    if (fragmentCache.containsKey(title)) {
                        fragments.add(fragmentCache.get(title));
                    } else {
                        fragments.add(patentListFragment);
                    }
                    tabTitles.add(title);
                    if (patentListFragment != null) {
                        fragmentCache.put(title, patentListFragment);
                    }
                }
                // The first tab is shown after a load, so its facets are fetched here; later tabs
                // are handled by onPageSelected.
                loadPncList(nodeBeans.get(0).getFormula());
                loadIds(nodeBeans.get(0).getFormula());
            } else {
                // With no libraries, the cache is dropped, the empty hint is shown and facets are
                // fetched with an empty formula.
                fragmentCache.clear();
                emptyLayout.setVisibility(View.VISIBLE);
                loadPncList("");
                loadIds("");
            }
            if (tabTitles.size() > 0) {
                filterButton.setVisibility(View.VISIBLE);
                addTitleLayout.setVisibility(View.VISIBLE);
            }

            // The adapter gets the new lists first, then the tab strip is attached again so its
            // titles match.
            pagerAdapter.updateData(fragments, tabTitles);
            slidingTabs.setViewPager(viewPager);
            // Each node whose read flag is "1" gets an unread dot on its tab.
            for (int i = 0; i < nodeBeans.size(); i++) {
                if ("1".equals(nodeBeans.get(i).getReadFlag())) {
                    slidingTabs.showDot(i);
                    slidingTabs.setMsgMargin(i, 0, 0);
                }
            }

            // Tab 0 is shown without a page change, so its unread state is sent here;
            // lastNationIndex tells showUnderRead which dot to hide.
            if (nodeBeans.size() > 0 && "1".equals(nodeBeans.get(0).getReadFlag())) {
                presenter.requestUnderRead(nodeBeans.get(0).getId(), DeviceUtil.getToken(activityContext), DeviceUtil.getSecretKey(activityContext));
                lastNationIndex = 0;
            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties every filter key so the next visit does not start with this one's filters.
        editor.putString("country", "");
        editor.putString("apor", "");
        editor.putString("status", "");
        editor.putString("flag", "");
        editor.putString("adDay", "").putString("pdDay", "");
        editor.putString("filterQuery", "");
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing has arrived yet. onCreate already asked, so the first resume
        // sends another request if that answer is still pending.
        if (tabTitles.size() == 0 && nodeBeans == null) {
            initData();
        }


    }

    @Override
    public MvpView getMvpView() {
        // The activity is its own view for the presenter.
        return this;
    }

    @Override
    public void showUnderReadError(String err) {
        LogUtil.v("清除红点失败::" + err.toString());
    }

    @Override
    public void showUnderRead(String result) {
        // On success the dot on the last tab sent for marking is hidden; an expired session goes
        // to login instead.
        needLogin = isSessionExpired(result, needLogin);
        if (needLogin) {
            navigateTo(this, LoginActivity.class);
        } else {
            slidingTabs.hideMsg(lastNationIndex);
        }

    }
}
