/*
 * Shows a paged list of patent search results with a sort choice, three display layouts and a side
 * drawer of filters, and opens a detail screen for a tapped row. Drawer choices from status and
 * flag boxes, applicant and country facet lists, a nation grid and date ranges are stored as query
 * clauses in shared preferences under keys such as status, flag, country, apor, adDay and pdDay.
 * Each page load runs initData, which joins the non-empty clauses into filterQuery and requests 20
 * rows; pulling the list or calling refreshListWithIdle starts it. onDestroy empties every filter
 * key.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentDiverseImgListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentTextListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.filter.FilterOption;
import com.telmelor.cstd.app.cstd.patent.patentlist.view.XPopupPatentListFilterView;
import com.telmelor.cstd.app.cstd.projectlibrary.adapter.NationGridAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.app.cstd.projectlibrary.view.CustomDrawerPopupView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.KeyboardUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.MyListView;
import com.telmelor.cstd.lib.base.widget.FloatingActionButton;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatentListActivity extends BaseActivity {

    /**
     * Holds this activity as a Context for views, adapters, intents and popups that are created
     * inside listeners, where this would refer to the listener instead.
     */
    private Context context = this;
    /**
     * Keyword query sent with both the search and the facet requests. onCreate replaces the "all"
     * default with the intent's keyWord extra, and the second search box extends it.
     */
    private String searchQuery = "all";
    /**
     * Keeps the keyword the screen was opened with, so a second search is always built on it
     * rather than on an earlier refinement, and clearing the box restores it.
     */
    private String defaultKeyWord = "all";
    private String fieldType = "";
    private String historyKeyWord = "";

    /**
     * Checked flags by row index for the applicant list. The same map is given to its
     * CheckableStringAdapter and is toggled by the row click handler set in loadApplicantFilter.
     */
    private HashMap<Integer, Boolean> applyCheckedStates = new HashMap<>();
    /**
     * Checked flags by row index for the country list in the popup, shared with countryAdapter and
     * toggled by the click handler set in loadCountryFilter.
     */
    private HashMap<Integer, Boolean> countryCheckedStates = new HashMap<>();

    /**
     * Zero-based page number requested by initData. Pull-to-refresh and every sort change set it
     * back to 0, and load-more increments it.
     */
    private int pageIndex = 0;
    /**
     * Index of the current layout option, set from the layout popup.
     */
    private int viewMode = 2;
    private int filterOneSelection;

    /**
     * Set after each successful page: true only when that page held the full 20 rows, which is
     * what lets onLoadmore ask for another page.
     */
    private boolean hasMoreData = true;
    private String loadMode = "";
    private ArrayList<String> applicantNames = new ArrayList<>();
    private ArrayList<String> countryNames = new ArrayList<>();
    /**
     * Sort field sent with each search, always in descending order; VL by default, then PD or an
     * empty string from the sort popup.
     */
    private String sortField = "VL";
    /**
     * Status clauses from the status check boxes in the order they were checked; their " or " join
     * is stored under the status key.
     */
    private List<String> statusFilters = new ArrayList<>();
    /**
     * Scratch lists for initData: first the six stored clauses in a fixed order, then only the
     * non-empty ones wrapped in parentheses.
     */
    private List<String> filterValues = new ArrayList<>();
    private List<String> filterQueryParts = new ArrayList<>();
    private List<String> applicantFilters = new ArrayList<>();
    private List<String> countryFilters = new ArrayList<>();
    /**
     * Clauses from the flag and review-type check boxes, joined with or and stored under the flag
     * key.
     */
    private List<String> flagFilters = new ArrayList<>();
    /**
     * Reused buffer for the readable country names shown after the country popup is submitted; it
     * is emptied before each rebuild.
     */
    private StringBuffer countryBuffer = new StringBuffer();
    private String dateType = "";
    /**
     * Whether the nation grid shows the longer list with its extra entry rather than only the
     * first three codes.
     */
    private boolean nationExpanded = false;
    private String searchType = "0";

    /**
     * Result rows shared by all three list adapters, so switching adapter needs no reload and a
     * row position refers to the same item in each.
     */
    private List<PatentItem> patentItems = new ArrayList<>();
    /**
     * Session flag updated from each response through isSessionExpired; once true, the response is
     * dropped and the login screen is opened.
     */
    private boolean loginRequired = false;
    /**
     * Display density, used to size the country popup in dp.
     */
    private float screenDensity;
    private int screenWidth;
    /**
     * Popup that holds the checkable country list with its cancel and submit buttons.
     */
    private PopupWindow nationPopupWindow;
    private CheckableStringAdapter patentFilterAdapter;
    private CheckableStringAdapter countryAdapter;
    private NationGridAdapter nationGridAdapter;

    private RecyclerView patentRecyclerView;
    private RVPatentListAdapter patentListAdapter;
    private RVPatentTextListAdapter patentTextAdapter;
    private RVPatentDiverseImgListAdapter patentImgAdapter;
    private MyListView popListView;
    private ListView countryListView;

    private SpringView springView;
    private TitleLayout titleLayout;
    private LinearLayout selectedCountries;
    private FloatingActionButton fabButton;
    private RelativeLayout classValueLayout;
    private TextView tvClassValue;
    private ImageView ivClassValue;
    private RelativeLayout diverseListLayout;
    private TextView tvDiverseList;
    private ImageView ivDiverseList;
    private RelativeLayout classFiltrateLayout;
    private TextView tvClassFiltrate;
    private DrawerLayout drawerLayout;
    private TextView tvNationLib;
    private TextView clearAllLib;
    private TextView confirmLib;
    private LinearLayout statusLayoutB;
    private LinearLayout statusLayoutC;
    private LinearLayout expandStatusLayout;
    private ImageView yunyingListAll;
    private ImageView nationExpandImage;
    private ImageView arrowDownImage;
    private ImageView clearPatentListEdit;
    private CheckBox youxiaoCheckBox;
    private CheckBox wuxiaoCheckBox;
    private CheckBox shenzhongCheckBox;
    private CheckBox susongCheckBox;
    private CheckBox haiguanCheckBox;
    private CheckBox zhuanrangCheckBox;
    private CheckBox wuxiaokoushenCheckBox;
    private CheckBox fushenkoushenCheckBox;
    private CheckBox fushenCheckBox;
    private CheckBox zhiyaCheckBox;
    private CheckBox wuxiaoxuangaoCheckBox;
    private CheckBox xukeCheckBox;
    private CheckBox selectApplyCheckBox;
    private CheckBox selectPublishCheckBox;
    private RelativeLayout rlNation;
    private RecyclerView rvNationLib;
    private RecyclerView rvAllNation;
    private TextView tvCount;
    private EditText secondSearchEdit;

    private EditText applyStartTime;
    private EditText applyEndTime;
    private EditText publishStartTime;
    private EditText publishEndTime;
    private EditText editApply;
    private EditText editPublish;

    private TextView emptyView;

    private BasePopupView filterPopupView;
    private boolean drawerOpened;
    private TextView tvCountLabel;
    /**
     * Nation lists built by loadCountryFilter: the first three codes, the first seventeen codes
     * plus an all-countries entry, every code, and the user's picks. They are created in onCreate
     * and only cleared, never replaced, by loadCountryFilter, so the grid adapter and the drawer
     * popup keep seeing the same list objects.
     */
    private List<NationBean.NationItem> nationTopItems;
    private List<NationBean.NationItem> nationAllItems;
    private List<NationBean.NationItem> nationSourceItems;
    private List<NationBean.NationItem> selectedNations;

    /**
     * False until the first search response or error arrives; while false, the sort and layout
     * tabs refuse to open their popups.
     */
    private boolean dataLoaded;
    /**
     * Names the tab popup last opened, oneData or twoData, so tapping the same tab again dismisses
     * it instead of opening another.
     */
    private String popupType = "";

    /**
     * Option lists for the sort popup and the layout popup; their indexes are the positions
     * handled in onFilterOptionSelected.
     */
    private List<FilterOption> oneLevelOptions;
    private List<FilterOption> twoLevelOptions;

    /**
     * Turns one pair of date boxes into a range clause stored under prefKey, closes the right
     * drawer (5 is Gravity.RIGHT), scrolls to the top and queues a refresh. Only length is
     * checked: 8 characters count as a date and 0 as an open end. For example ad with 20080101 and
     * 20081231 stores (ad=[20080101 to 20081231]).
     */
    private void applyDateRange(String dateType, String prefKey, String startDate, String endDate) {
        // Both boxes empty removes this range filter; the drawer closes but no refresh is queued
        // from this branch.
        if (startDate.length() == 0 && endDate.length() == 0) {
            editor.putString(prefKey, "");
            editor.commit();
            drawerLayout.closeDrawer(5);
            return;
        }
        if (startDate.length() == 8 && endDate.length() == 8) {
            editor.putString(prefKey, "(" + dateType + "=[" + startDate + " to " + endDate + "])");
            editor.commit();
            drawerLayout.closeDrawer(5);
            patentRecyclerView.scrollToPosition(0);
            refreshListWithIdle();
            return;
        }
        // Only an end date gives a range starting at 10000101, so pd with end 20101010 stores
        // (pd=[10000101 to 20101010]).
        if (startDate.length() == 0 && endDate.length() == 8) {
            editor.putString(prefKey, "(" + dateType + "=[10000101 to " + endDate + "])");
            editor.commit();
            drawerLayout.closeDrawer(5);
            patentRecyclerView.scrollToPosition(0);
            refreshListWithIdle();
            return;
        }
        if (startDate.length() == 8 && endDate.length() == 0) {
            // The end date comes from DateUtil.getToday(). The clause matches the full-range
            // form only if that method returns the same 8-digit layout.
            editor.putString(prefKey, "(" + dateType + "=[" + startDate + " to " + DateUtil.getToday() + "])");
            editor.commit();
            drawerLayout.closeDrawer(5);
            patentRecyclerView.scrollToPosition(0);
            refreshListWithIdle();
            return;
        }
        // Any other mix of lengths, such as 2008 with 20081231, only shows a format hint: nothing
        // is stored, the drawer stays open and no refresh is queued.
        if (startDate.length() != 8 | endDate.length() != 0) {
            ToastUtils.show("起止日期要类似20080808格式一样");
        }
    }

    // Triggers the SpringView refresh once the main looper is idle
    private void refreshListWithIdle() {
        // The handler returns false so it is removed after one run, and each call adds its own
        // handler, so several calls in one pass lead to several refreshes. Waiting for idle lets
        // the current click or onCreate finish, including view setup, before callFresh runs
        // onRefresh.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                springView.callFresh();
                return false;
            }
        });
    }

    /**
     * Collapses the two extra rows of status check boxes; the expand toggle pairs it with
     * showStatusLayouts.
     */
    private void hideStatusLayouts() {
        statusLayoutB.setVisibility(View.GONE);
        statusLayoutC.setVisibility(View.GONE);
    }

    /**
     * Wires each status and flag check box: checking tints the label teal and adds its clause to
     * statusFilters or flagFilters, unchecking restores black and removes it, then the whole list
     * is rewritten to preferences. Nothing reloads here; the clauses take effect when the drawer's
     * confirm queues a refresh.
     */
    private void initStatusCheckBoxes() {
        youxiaoCheckBox = findViewById(R.id.youxiao);
        wuxiaoCheckBox = findViewById(R.id.wuxiao);
        shenzhongCheckBox = findViewById(R.id.shenzhong);
        youxiaoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    youxiaoCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    // The status clause uses the box's own label text as the status value.
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    youxiaoCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                // List.toString gives [a, b]; dropping the brackets and turning each comma into "
                // or" leaves, for example, (status=X) or (status=Y), and an empty list leaves an
                // empty string.
                String statusValue = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", statusValue);
                editor.commit();
            }
        });
        wuxiaoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaoCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    wuxiaoCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String statusValue = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", statusValue);
                editor.commit();
            }
        });
        shenzhongCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shenzhongCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    shenzhongCheckBox.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String statusValue = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", statusValue);
                editor.commit();
            }
        });
        susongCheckBox = findViewById(R.id.susong);
        susongCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    susongCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    // Flag boxes add fixed clauses instead of their labels, and all of them share
                    // flagFilters and the flag key, so checked flags are or-ed together.
                    flagFilters.add("(lgi-flag=1)");
                } else {
                    susongCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(lgi-flag=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        fushenCheckBox = findViewById(R.id.fushen);
        fushenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fushenCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    fushenCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        zhiyaCheckBox = findViewById(R.id.zhiya);
        zhiyaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zhiyaCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(plege-flag=1)");
                } else {
                    zhiyaCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(plege-flag=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        zhuanrangCheckBox = findViewById(R.id.zhuanrang);
        zhuanrangCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zhuanrangCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(assign-flag= 1)");
                } else {
                    zhuanrangCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(assign-flag= 1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        wuxiaoxuangaoCheckBox = findViewById(R.id.wuxiaoxuangao);
        wuxiaoxuangaoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaoxuangaoCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    wuxiaoxuangaoCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        xukeCheckBox = findViewById(R.id.xuke);
        xukeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    xukeCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(licence-flag=1)");
                } else {
                    xukeCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(licence-flag=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        haiguanCheckBox = findViewById(R.id.haiguan);
        haiguanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    haiguanCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(CUSTOMS-FLAG=1)");
                } else {
                    haiguanCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(CUSTOMS-FLAG=1)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        wuxiaokoushenCheckBox = findViewById(R.id.wuxiaokoushen);
        wuxiaokoushenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaokoushenCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    // The review-type boxes add RI-TYPE clauses to the same flag list, so they are
                    // or-ed with the flag clauses rather than kept apart.
                    flagFilters.add("(RI-TYPE=无效口审)");
                } else {
                    wuxiaokoushenCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=无效口审)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
        fushenkoushenCheckBox = findViewById(R.id.fushenkoushen);
        fushenkoushenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fushenkoushenCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(RI-TYPE=复审口审)");
                } else {
                    fushenkoushenCheckBox.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=复审口审)");
                }
                String flagValue = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", flagValue);
                editor.commit();
            }
        });
    }

    /**
     * Builds the two popup option lists with the first entry of each preselected, matching the
     * starting sort field VL and the image-and-text adapter attached in initView. Order matters:
     * onFilterOptionSelected maps sort positions 0, 1 and 2 to VL, PD and no sort field, and
     * layout positions 0, 1 and 2 to the list, text and multi-image adapters.
     */
    private void initPatentTypeOptions() {
        oneLevelOptions = new ArrayList<>();
        twoLevelOptions = new ArrayList<>();

        FilterOption option1 = new FilterOption();
        option1.setSelected(true);
        option1.setTitle("价制度");
        oneLevelOptions.add(option1);

        FilterOption option2 = new FilterOption();
        option2.setSelected(false);
        option2.setTitle("公开日");
        oneLevelOptions.add(option2);

        FilterOption option3 = new FilterOption();
        option3.setSelected(false);
        option3.setTitle("相关度");
        oneLevelOptions.add(option3);

        FilterOption option4 = new FilterOption();
        option4.setSelected(true);
        option4.setTitle("图文显示");
        twoLevelOptions.add(option4);

        FilterOption option5 = new FilterOption();
        option5.setSelected(false);
        option5.setTitle("列表显示");
        twoLevelOptions.add(option5);

        FilterOption option6 = new FilterOption();
        option6.setSelected(false);
        option6.setTitle("多图浏览");
        twoLevelOptions.add(option6);
    }

    /**
     * Finds the date inputs and makes the two date-type boxes act as a pair: checking one unchecks
     * and blackens the other. Unchecking a box directly changes nothing else, so both can end up
     * unchecked.
     */
    private void initDateFilter() {
        applyStartTime = findViewById(R.id.et_shenqing_start_time);
        applyEndTime = findViewById(R.id.et_shenqing_end_time);
        publishStartTime = findViewById(R.id.et_gongkai_start_time);
        publishEndTime = findViewById(R.id.et_gongkai_end_time);
        selectApplyCheckBox = findViewById(R.id.select_shenqing);
        selectPublishCheckBox = findViewById(R.id.select_gongkai);
        editApply = findViewById(R.id.edit_shenqing);
        editPublish = findViewById(R.id.edit_gongkai);
        selectApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectApplyCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    selectPublishCheckBox.setChecked(false);
                    selectPublishCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        selectPublishCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectPublishCheckBox.setTextColor(Color.parseColor("#12A8BC"));
                    selectApplyCheckBox.setChecked(false);
                    selectApplyCheckBox.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * Clears every filter key and the combined filterQuery so these shared preferences carry no
     * filters into the next list screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editor.putString("country", "");
        editor.putString("apor", "");
        editor.putString("status", "");
        editor.putString("flag", "");
        editor.putString("filterQuery", "");
        editor.putString("adDay", "");
        editor.putString("pdDay", "");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openPatentDetail(int position) {
        Intent intent = new Intent(context, PatentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pn", patentItems.get(position).getPatentNumber());
        bundle.putString("tio", patentItems.get(position).getTitle());
        bundle.putString("pd", patentItems.get(position).getPublishDate());
        bundle.putString("pnc", patentItems.get(position).getCountryCode());
        bundle.putString("image", "http://" + patentItems.get(position).getImagePath());
        bundle.putString("pdfUrl", patentItems.get(position).getPdfUrl());
        bundle.putLong("pdfSize", patentItems.get(position).getPdfSize());
        bundle.putString("status", patentItems.get(position).getStatus());
        bundle.putString("ap_or", patentItems.get(position).getApplicant());
        bundle.putString("an", patentItems.get(position).getApplicationNumber());
        bundle.putString("pdy", patentItems.get(position).getPublishYear());
        bundle.putBoolean("favorite", patentItems.get(position).isFavorited());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Requests the top 10 values of the APTT facet for the current query and stored filterQuery,
     * fills the applicant list, reveals the drawer's confirm and clear buttons, and installs the
     * row click handler. The response data is one string of names separated by ;;; and empty
     * pieces are skipped, so A;;;;;;B yields A and B.
     */
    private void loadApplicantFilter() {
        ApiService2.getInstance().getFacetStatistics(searchQuery, sharedPreferences.getString("filterQuery", ""), "APTT", fieldType, "10", new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                // An expired session sends the user to login and skips the rest, leaving the
                // current list unchanged.
                loginRequired = isSessionExpired(response, loginRequired);
                if (loginRequired) {
                    navigateTo(PatentListActivity.this, LoginActivity.class);
                    return;
                }
                String rawData = JsonParser.parseToMap(response).get("data");
                final ArrayList<String> filterList = new ArrayList<>();
                final HashMap<Integer, Boolean> checkedStates = new HashMap<>();
                if (rawData.length() > 0) {
                    String[] parts = rawData.split(";;;");
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() > 0) {
                            filterList.add(parts[i]);
                        }
                    }
                }
                // Every row of the new list starts unchecked.
                for (int i = 0; i < filterList.size(); i++) {
                    checkedStates.put(i, false);
                }
                patentFilterAdapter.setData(filterList, checkedStates);
                confirmLib.setVisibility(View.VISIBLE);
                clearAllLib.setVisibility(View.VISIBLE);
                // Old applicant clauses are dropped along with the old list because their row
                // positions no longer match; the stored apor value is left as it is.
                applicantFilters.clear();
                // The handler captures this response's filterList, so a row position maps to the
                // name loaded here.
                popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Toggles the row in applyCheckedStates and adds or removes its (ap=name)
                        // clause; picking A and then B stores (ap=A) or (ap=B) under apor.
                        if (applyCheckedStates.get(position)) {
                            applicantFilters.remove("(ap=" + filterList.get(position) + ")");
                            applyCheckedStates.put(position, false);
                        } else if (!applyCheckedStates.get(position)) {
                            applyCheckedStates.put(position, true);
                            applicantFilters.add("(ap=" + filterList.get(position) + ")");
                            applyCheckedStates.put(position, true);
                        }
                        patentFilterAdapter.notifyDataSetChanged();
                        String filterValue = TextUtils.join(" or ", applicantFilters);
                        editor.putString("apor", filterValue);
                        editor.commit();
                    }
                });
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Requests up to 120 values of the PNC facet and rebuilds both the checkable country list in
     * the popup and the nation lists behind the drawer grid. It stops early when success is false
     * or the data is empty, leaving the previous lists in place; a failed request only shows a
     * toast.
     */
    private void loadCountryFilter() {
        LogUtil.v("=loadNation=" + sharedPreferences.getString("filterQuery", ""));
        ApiService2.getInstance().getFacetStatistics(searchQuery, sharedPreferences.getString("filterQuery", ""), "PNC", fieldType, "120", new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                loginRequired = isSessionExpired(response, loginRequired);
                if (loginRequired) {
                    navigateTo(PatentListActivity.this, LoginActivity.class);
                    return;
                }
                Map<String, String> parsedResponse = JsonParser.parseToMap(response);
                if (!Boolean.parseBoolean(parsedResponse.get("success"))) {
                    return;
                }
                String rawData = parsedResponse.get("data");
                if (rawData.length() <= 0) {
                    return;
                }
                String[] parts = rawData.split(";;;");
                final ArrayList<String> filterList = new ArrayList<>();
                // The lists are cleared in place because the grid adapter and the drawer popup
                // hold these same list objects.
                nationTopItems.clear();
                nationAllItems.clear();
                nationSourceItems.clear();
                selectedNations.clear();
                HashMap<Integer, Boolean> checkedStates = new HashMap<>();
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("cn") && parts[i].equals(" ")) {
                        continue;
                    }
                    filterList.add(parts[i]);
                    // Separate objects go into the source list and the grid lists, so selection in
                    // the drawer popup is tracked apart from the grid. The same item3 goes into
                    // both top and all, so selecting one of the first three codes in either grid
                    // view shows in the other.
                    NationBean.NationItem item1 = new NationBean.NationItem();
                    item1.setSelected(false);
                    item1.setCode(parts[i]);
                    NationBean.NationItem item2 = new NationBean.NationItem();
                    item2.setSelected(false);
                    item2.setCode(parts[i]);
                    NationBean.NationItem item3 = new NationBean.NationItem();
                    item3.setSelected(false);
                    item3.setCode(parts[i]);
                    nationSourceItems.add(item1);
                    // With 20 codes, top gets codes 0 to 2, all gets codes 0 to 16 plus the entry
                    // added at i == 17, and source gets all 20. Fewer than 18 codes means the
                    // all-countries entry is not added.
                    if (i < 3) {
                        nationTopItems.add(item3);
                    }
                    if (i < 17) {
                        nationAllItems.add(item3);
                    }
                    if (i == 17) {
                        NationBean.NationItem item4 = new NationBean.NationItem();
                        item4.setSelected(false);
                        item4.setCode("全部国别...");
                        nationAllItems.add(item4);
                    }
                }
                for (int i = 0; i < filterList.size(); i++) {
                    checkedStates.put(i, false);
                }
                // The grid starts collapsed, on the first three codes.
                nationGridAdapter.setNewData(nationTopItems);
                countryAdapter.setData(filterList, checkedStates);
                // Old country clauses are dropped because row positions now refer to the new list.
                countryFilters.clear();
                countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (countryCheckedStates.get(position)) {
                            countryCheckedStates.put(position, false);
                            countryAdapter.notifyDataSetChanged();
                            // A one-character code becomes a pn=cn clause combined with pt equal
                            // to the code, a two-character code becomes a pn clause; codes of any
                            // other length only toggle the check mark.
                            if (filterList.get(position).length() == 1) {
                                countryFilters.remove("((pn=cn) and (pt =" + filterList.get(position) + "))");
                            } else if (filterList.get(position).length() == 2) {
                                countryFilters.remove("(pn = " + filterList.get(position) + ")");
                            }
                        } else if (!countryCheckedStates.get(position)) {
                            countryCheckedStates.put(position, true);
                            countryAdapter.notifyDataSetChanged();
                            if (filterList.get(position).length() == 1) {
                                countryFilters.add("((pn=cn) and (pt =" + filterList.get(position) + "))");
                            } else if (filterList.get(position).length() == 2) {
                                countryFilters.add("(pn = " + filterList.get(position) + ")");
                            }
                        }
                        String filterValue = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                        editor.putString("country", filterValue);
                        editor.commit();
                    }
                });
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }
        });
    }

    /**
     * Builds the combined filter and loads one page. The six stored clauses are read in a fixed
     * order, each non-empty one is wrapped in another pair of parentheses, they are joined with
     * and, and the result is committed as filterQuery before the request; the facet requests also
     * read this key.
     */
    private void initData() {
        emptyView.setVisibility(View.GONE);
        filterValues.clear();
        filterQueryParts.clear();
        filterValues.add(sharedPreferences.getString("status", ""));
        filterValues.add(sharedPreferences.getString("country", ""));
        filterValues.add(sharedPreferences.getString("apor", ""));
        filterValues.add(sharedPreferences.getString("adDay", ""));
        filterValues.add(sharedPreferences.getString("pdDay", ""));
        filterValues.add(sharedPreferences.getString("flag", ""));
        for (int i = 0; i < filterValues.size(); i++) {
            if (filterValues.get(i).length() > 0) {
                filterQueryParts.add("(" + filterValues.get(i) + ")");
            }
        }
        // Worked example: parts ["((status=A))", "((lgi-flag=1))"] give
        // "((status=A)) and ((lgi-flag=1))". With no parts the result is "".
        String filterQuery = TextUtils.join(" and ", filterQueryParts);
        editor.putString("filterQuery", filterQuery);
        editor.commit();
        // Sends page pageIndex with 20 rows, sorted by sortField descending, together with the
        // device token and key.
        ApiService2.getInstance().searchPatents(searchType, searchQuery, sharedPreferences.getString("filterQuery", ""), sortField, "desc", fieldType, "" + pageIndex, "20", DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), historyKeyWord, new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                loginRequired = isSessionExpired(response, loginRequired);
                if (loginRequired) {
                    navigateTo(PatentListActivity.this, LoginActivity.class);
                    return;
                }
                PatentListResult result = new LibraryPresenter().parseSearchResponse(response);
                // When success is false the toast shows and the method returns before finishing
                // the SpringView gesture or setting dataLoaded.
                if (!Boolean.parseBoolean(result.getSuccess())) {
                    ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                    return;
                }
                // A page shorter than 20 ends paging; for example pages of 20 and then 7 rows
                // leave hasMoreData false after the second page.
                hasMoreData = result.getPatents().size() >= 20;
                // Page 0 replaces the rows, so a refresh or sort change starts over, while later
                // pages append. All three adapters are notified because any one of them may be
                // attached.
                if (pageIndex == 0) {
                    patentItems.clear();
                    patentItems.addAll(result.getPatents());
                    patentListAdapter.notifyDataSetChanged();
                    patentTextAdapter.notifyDataSetChanged();
                    patentImgAdapter.notifyDataSetChanged();
                    if (result.getPatents().size() > 0) {
                        // The total count is read from the first row; an empty first page shows 0
                        // and the empty view.
                        tvCount.setText("" + result.getPatents().get(0).getTotalCount());
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        tvCount.setText("0");
                    }
                } else {
                    patentItems.addAll(result.getPatents());
                    patentListAdapter.notifyDataSetChanged();
                    patentTextAdapter.notifyDataSetChanged();
                    patentImgAdapter.notifyDataSetChanged();
                }
                // Stops the pull header or load footer and sets dataLoaded, which unlocks the sort
                // and layout tabs.
                springView.onFinishFreshAndLoad();
                ToastUtils.cancel();
                dataLoaded = true;
            }

            @Override
            public void onError(Throwable e) {
                // An error only ends the gesture and unlocks the tabs; the rows stay as they were.
                springView.onFinishFreshAndLoad();
                dataLoaded = true;
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Hides the soft keyboard for the window of the given token; 2 is HIDE_NOT_ALWAYS, and a null
     * token does nothing.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(token, 2);
        }
    }

    /**
     * Finds and wires every view: the second search box, the result list with its three adapters,
     * the sort and layout tabs, the filter drawer with its status, date and nation controls, and
     * the country popup. Several listeners use fields assigned later in this method, which works
     * because they only run after onCreate returns.
     */
    private void initView() {
        clearPatentListEdit = findViewById(R.id.clear_patent_list_edit);
        clearPatentListEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box drops the refinement by restoring the original keyword, then
                // queues a reload.
                secondSearchEdit.setText("");
                searchQuery = defaultKeyWord;
                refreshListWithIdle();
            }
        });
        secondSearchEdit = findViewById(R.id.second_seach_ed);
        // Before the view is attached its window token is null, in which case this call does
        // nothing.
        hideKeyboard(secondSearchEdit.getWindowToken());
        secondSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is IME_ACTION_SEARCH. A blank entry only shows a hint; otherwise the query
                // becomes the original keyword plus the refinement, so keyword x and entry y give
                // x AND all=(y), and refinements never stack.
                if (actionId == 3) {
                    if (secondSearchEdit.getText().toString().trim().length() == 0) {
                        ToastUtils.show("请输入内容 ");
                    } else {
                        searchQuery = defaultKeyWord + " AND " + "all" + "=" + "(" + secondSearchEdit.getText().toString() + ")";
                        hideKeyboard(v.getWindowToken());
                        refreshListWithIdle();
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        secondSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
                clearPatentListEdit.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        emptyView = findViewById(R.id.empty_view);
        tvCount = findViewById(R.id.patent_list_count);
        yunyingListAll = findViewById(R.id.yunying_list_all);
        titleLayout = findViewById(R.id.patent_list_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        springView = findViewById(R.id.patent_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 0, so initData replaces the rows instead of appending.
                pageIndex = 0;
                initData();
                loadMode = "refresh";
            }

            // Advances pageIndex and loads the next page while hasMoreData is true. Otherwise it
            // ends the gesture, shows a message and leaves pageIndex unchanged.
            @Override
            public void onLoadmore() {
                if (hasMoreData) {
                    pageIndex++;
                    loadMode = "load";
                    initData();
                } else {
                    springView.onFinishFreshAndLoad();
                    ToastUtils.show("到底了");
                }
            }
        });
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));
        fabButton = findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patentRecyclerView.scrollToPosition(0);
            }
        });
        // The list starts with the image-and-text adapter, matching the preselected layout option.
        patentRecyclerView = findViewById(R.id.patent_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        patentRecyclerView.setLayoutManager(layoutManager);
        patentListAdapter = new RVPatentListAdapter(R.layout.patent_list_item, patentItems, this);
        patentRecyclerView.setAdapter(patentListAdapter);
        patentTextAdapter = new RVPatentTextListAdapter(R.layout.patent_text_item, patentItems, this);
        patentImgAdapter = new RVPatentDiverseImgListAdapter(R.layout.patent_diverse_img_item, patentItems, this);
        // All three adapters open the detail screen the same way, since their positions index the
        // shared patentItems.
        patentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openPatentDetail(position);
            }
        });
        patentTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openPatentDetail(position);
            }
        });
        patentImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openPatentDetail(position);
            }
        });
        classValueLayout = findViewById(R.id.class_value);
        tvClassValue = findViewById(R.id.tv_class_value);
        ivClassValue = findViewById(R.id.iv_class_value);
        diverseListLayout = findViewById(R.id.diverse_list);
        tvDiverseList = findViewById(R.id.tv_diverse_list);
        ivDiverseList = findViewById(R.id.iv_diverse_list);
        classFiltrateLayout = findViewById(R.id.class_filtrate);
        tvClassFiltrate = findViewById(R.id.tv_class_filtrate);
        classValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab stays closed until the first search response or error arrives.
                if (!dataLoaded) {
                    ToastUtils.show("正在加载数据...");
                    Log.i("TAG", "------------------------数据加载完成");
                    return;
                }
                // A second tap on the same tab while its popup shows closes it; a tap on the other
                // tab falls through and opens that tab's popup.
                if (filterPopupView != null && filterPopupView.isShow() && popupType.equals("oneData")) {
                    filterPopupView.dismiss();
                    tvClassValue.setTextColor(Color.parseColor("#666666"));
                    return;
                }
                showFilterPopup(v, oneLevelOptions, "one");
                tvClassValue.setTextColor(Color.parseColor("#12A8BC"));
                ivClassValue.setImageResource(R.drawable.arrows_up);
                tvDiverseList.setTextColor(Color.parseColor("#666666"));
                popupType = "oneData";
            }
        });
        diverseListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataLoaded) {
                    ToastUtils.show("正在加载数据...");
                    Log.i("TAG", "------------------------数据加载完成");
                    return;
                }
                if (filterPopupView != null && filterPopupView.isShow() && popupType.equals("twoData")) {
                    filterPopupView.dismiss();
                    tvDiverseList.setTextColor(Color.parseColor("#666666"));
                    return;
                }
                showFilterPopup(v, twoLevelOptions, "two");
                tvClassValue.setTextColor(Color.parseColor("#666666"));
                tvDiverseList.setTextColor(Color.parseColor("#12A8BC"));
                ivDiverseList.setImageResource(R.drawable.arrows_up);
                popupType = "twoData";
            }
        });
        classFiltrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored applicant clause before opening the drawer on the end side
                // (8388613 is Gravity.END).
                editor.putString("apor", "");
                editor.commit();
                drawerLayout.openDrawer(8388613);
            }
        });
        drawerLayout = findViewById(R.id.drawerLayout);
        // 1 is LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open and only opens from
        // the filter tab.
        drawerLayout.setDrawerLockMode(1);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // drawerOpened lets the back key close the drawer before leaving the screen.
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpened = false;
                // Hides any keyboard left open by inputs in the drawer once it closes.
                KeyboardUtil.hideSoftInput((Activity) context);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        tvNationLib = findViewById(R.id.tv_nation_lib);
        // The country list lives in a separate popup layout, so its buttons and list are found in
        // that inflated view rather than in the activity.
        View popupContent = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.popaplistview, null);
        Button cancelCountryButton = popupContent.findViewById(R.id.cancle_country);
        cancelCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the country clause and the stored filterQuery, then reloads the
                // country facets; the popup stays open.
                editor.putString("country", "");
                editor.putString("filterQuery", "");
                tvNationLib.setText("");
                editor.commit();
                loadCountryFilter();
            }
        });
        Button submitCountryButton = popupContent.findViewById(R.id.listviewsubmit);
        submitCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nationPopupWindow.dismiss();
                String filterValue = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", filterValue);
                editor.commit();
                // Strips the clause syntax to recover the codes: (pn = US) or (pn = JP) becomes
                // US,JP, and ((pn=cn) and (pt =X)) becomes X. Only lowercase tokens are removed,
                // so uppercase codes pass through unchanged.
                filterValue = filterValue.replace("or", ",").replace(" ", "").replace("pn", "").replace("pt", "").replace("(", "").replace(")", "").replace("=", "").replace("and", "").replace("cn", "");
                if (filterValue.length() > 0) {
                    countryBuffer.setLength(0);
                    String[] codes = filterValue.split(",");
                    for (int i = 0; i < codes.length; i++) {
                        // Each code is mapped to a display name and the names are joined with
                        // spaces.
                        countryBuffer.append(CountryNameUtil.getCountryName(codes[i]) + " ");
                    }
                    tvNationLib.setText(countryBuffer.toString());
                } else {
                    tvNationLib.setText("");
                }
            }
        });
        countryListView = popupContent.findViewById(R.id.poplistview);
        countryAdapter = new CheckableStringAdapter(countryNames, context, countryCheckedStates);
        countryListView.setAdapter(countryAdapter);
        clearAllLib = findViewById(R.id.clearall_lib);
        clearAllLib.setVisibility(View.INVISIBLE);
        initStatusCheckBoxes();
        initDateFilter();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenDensity = dm.density;
        // 340 dp wide and -1 (MATCH_PARENT) tall; focusable so the popup takes input.
        nationPopupWindow = new PopupWindow(popupContent, (int) (screenDensity * 340.0f), -1);
        nationPopupWindow.setFocusable(true);
        nationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowDownImage.setImageResource(R.drawable.arrows_down);
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#ffffff"));
        nationPopupWindow.setBackgroundDrawable(colorDrawable);
        nationPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        patentFilterAdapter = new CheckableStringAdapter(applicantNames, context, applyCheckedStates);
        popListView = findViewById(R.id.pop_listview);
        popListView.setAdapter(patentFilterAdapter);
        // Clear resets every filter key, date box, country text and check box, then refetches both
        // facet lists; it does not reload the results. Unchecking each box runs its listener,
        // which rewrites status and flag from the now-empty lists.
        clearAllLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("country", "");
                editor.putString("apor", "");
                editor.putString("status", "");
                editor.putString("flag", "");
                editor.putString("pdDay", "");
                editor.putString("adDay", "");
                editor.putString("filterQuery", "");
                editor.commit();
                selectApplyCheckBox.setChecked(true);
                selectPublishCheckBox.setChecked(false);
                editPublish.setText("");
                editApply.setText("");
                tvNationLib.setText("");
                selectedNations.clear();
                applyStartTime.setText("");
                applyEndTime.setText("");
                publishStartTime.setText("");
                publishEndTime.setText("");
                youxiaoCheckBox.setChecked(false);
                wuxiaoCheckBox.setChecked(false);
                shenzhongCheckBox.setChecked(false);
                susongCheckBox.setChecked(false);
                haiguanCheckBox.setChecked(false);
                zhuanrangCheckBox.setChecked(false);
                wuxiaokoushenCheckBox.setChecked(false);
                fushenkoushenCheckBox.setChecked(false);
                fushenCheckBox.setChecked(false);
                zhiyaCheckBox.setChecked(false);
                wuxiaoxuangaoCheckBox.setChecked(false);
                xukeCheckBox.setChecked(false);
                loadApplicantFilter();
                loadCountryFilter();
            }
        });
        confirmLib = findViewById(R.id.confirm_lib);
        confirmLib.setVisibility(View.INVISIBLE);
        confirmLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nation clauses are rebuilt from selectedNations on every confirm.
                countryFilters.clear();
                // Codes follow the same length rule as the country list: one character gives a
                // pn=cn and pt clause, two characters a pn clause, other lengths nothing.
                for (int i = 0; i < selectedNations.size(); i++) {
                    if (selectedNations.get(i).getCode().length() == 1) {
                        countryFilters.add("((pn=cn) and (pt =" + selectedNations.get(i).getCode() + "))");
                    } else if (selectedNations.get(i).getCode().length() == 2) {
                        countryFilters.add("(pn = " + selectedNations.get(i).getCode() + ")");
                    }
                }
                String countryFilterValue = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", countryFilterValue);
                editor.commit();
                if (selectApplyCheckBox.isChecked()) {
                    dateType = "ad";
                } else if (selectPublishCheckBox.isChecked()) {
                    dateType = "pd";
                }
                // Each range call may close the drawer and queue its own refresh, and the trailing
                // refreshListWithIdle queues one more. All of them run after this handler returns,
                // so every clause written above is committed before initData reads them.
                applyDateRange("ad", "adDay", applyStartTime.getText().toString(), applyEndTime.getText().toString());
                applyDateRange("pd", "pdDay", publishStartTime.getText().toString(), publishEndTime.getText().toString());
                refreshListWithIdle();
                ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The filter tab turns teal when any of the six filter keys holds a clause and
                // grey when all are empty.
                if (sharedPreferences.getString("apor", "").length() <= 0 && sharedPreferences.getString("country", "").length() <= 0 && sharedPreferences.getString("flag", "").length() <= 0 && sharedPreferences.getString("status", "").length() <= 0 && sharedPreferences.getString("adDay", "").length() <= 0 && sharedPreferences.getString("pdDay", "").length() <= 0) {
                    tvClassFiltrate.setTextColor(Color.parseColor("#666666"));
                } else {
                    tvClassFiltrate.setTextColor(Color.parseColor("#12A8BC"));
                }
            }
        });
        statusLayoutB = findViewById(R.id.yunying_status_b);
        statusLayoutC = findViewById(R.id.yunying_status_c);
        expandStatusLayout = findViewById(R.id.expand_status);
        expandStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of row B decides the toggle, and row C always follows it.
                if (statusLayoutB.getVisibility() == View.GONE) {
                    showStatusLayouts();
                    yunyingListAll.setImageResource(R.drawable.arrows_up);
                } else {
                    hideStatusLayouts();
                    yunyingListAll.setImageResource(R.drawable.arrows_down);
                }
            }
        });
        nationExpandImage = findViewById(R.id.nation_expand_imag);
        rlNation = findViewById(R.id.rl_nation);
        selectedCountries = findViewById(R.id.nation_lib);
        selectedCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "--------------------:" + nationExpanded);
                // Swaps the grid between the first three codes and the longer list with the
                // all-countries entry.
                if (!nationExpanded) {
                    nationExpandImage.setImageResource(R.drawable.arrows_up);
                    nationGridAdapter.setNewData(nationAllItems);
                } else {
                    nationExpandImage.setImageResource(R.drawable.arrows_down);
                    nationGridAdapter.setNewData(nationTopItems);
                }
                nationExpanded = !nationExpanded;
            }
        });
        rlNation = findViewById(R.id.rl_nation);
        rvNationLib = findViewById(R.id.rv_nation_lib);
        nationGridAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, nationTopItems, context);
        // Three columns, so the collapsed view fills exactly one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvNationLib.setLayoutManager(gridLayoutManager);
        rvNationLib.setAdapter(nationGridAdapter);
        // The drawer popup shares nationSourceItems and selectedNations with this activity.
        final CustomDrawerPopupView customFullScreenPopup = new CustomDrawerPopupView(context, nationSourceItems, selectedNations);
        customFullScreenPopup.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {
            @Override
            public void onSelectionChanged(String type, List<NationBean.NationItem> selectedList) {
                switch (type) {
                    case "confirm":
                        // Confirm adopts the popup's list as the selection and marks each grid
                        // item whose code appears in it, clearing the rest; picking JP marks JP's
                        // grid item only if JP is among the first seventeen codes.
                        selectedNations = selectedList;
                        for (int j = 0; j < nationAllItems.size(); j++) {
                            nationAllItems.get(j).setSelected(false);
                            for (int m = 0; m < selectedNations.size(); m++) {
                                if (selectedNations.get(m).getCode().equals(nationAllItems.get(j).getCode())) {
                                    nationAllItems.get(j).setSelected(true);
                                }
                            }
                        }
                        nationGridAdapter.notifyDataSetChanged();
                        break;
                    case "clear":
                        // Clear only resets the check marks in both grid lists; selectedNations is
                        // not emptied here.
                        for (int i = 0; i < nationAllItems.size(); i++) {
                            nationAllItems.get(i).setSelected(false);
                        }
                        for (int i = 0; i < nationTopItems.size(); i++) {
                            nationTopItems.get(i).setSelected(false);
                        }
                        nationGridAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        nationGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 17 is the "all countries" entry that opens the full list
                if (position == 17) {
                    boolean notSelectedYet;
                    // Before the full list opens, grid picks that are not yet in selectedNations
                    // are added, matched by code so no code is listed twice.
                    for (int i = 0; i < nationAllItems.size(); i++) {
                        if (nationAllItems.get(i).isSelected()) {
                            notSelectedYet = true;
                            for (int j = 0; j < selectedNations.size(); j++) {
                                if (selectedNations.get(j).getCode().equals(nationAllItems.get(i).getCode())) {
                                    notSelectedYet = false;
                                }
                            }
                            if (notSelectedYet) {
                                selectedNations.add(nationAllItems.get(i));
                            }
                            for (int k = 0; k < nationSourceItems.size(); k++) {
                                if (nationSourceItems.get(k).getCode().equals(nationAllItems.get(i).getCode())) {
                                    nationSourceItems.get(i).setSelected(true);
                                }
                            }
                        }
                    }
                    // The popup receives the full source list and slides in from the right.
                    customFullScreenPopup.setData(nationSourceItems);
                    new XPopup.Builder(context)
                            .popupPosition(com.lxj.xpopup.enums.PopupPosition.Right)
                            .hasStatusBarShadow(true)
                            .asCustom(customFullScreenPopup)
                            .show();
                    return;
                }
                // Positions below 17 refer to the same code in nationSourceItems and
                // nationAllItems, since both were filled in the same loop order. When collapsed,
                // the grid shows nationTopItems, whose items are the first three nationAllItems
                // objects, so this toggle updates what is shown.
                nationSourceItems.get(position).setSelected(!nationSourceItems.get(position).isSelected());
                nationAllItems.get(position).setSelected(!nationAllItems.get(position).isSelected());
                if (nationAllItems.get(position).isSelected()) {
                    selectedNations.add(nationAllItems.get(position));
                } else {
                    // Deselecting removes the entry with this code from selectedNations.
                    for (int i = 0; i < selectedNations.size(); i++) {
                        if (nationAllItems.get(position).getCode().equals(selectedNations.get(i).getCode())) {
                            selectedNations.remove(i);
                        }
                    }
                }
                nationGridAdapter.notifyDataSetChanged();
            }
        });
        rvAllNation = findViewById(R.id.rv_all_nation);
        tvNationLib = findViewById(R.id.tv_nation_lib);
    }

    /**
     * Applies a popup choice. Sort choices set sortField, go back to page 0, update the tab title
     * and queue a refresh; layout choices only swap the RecyclerView adapter, which needs no
     * request because all adapters share patentItems. Positions outside 0 to 2 leave sortField and
     * the adapter unchanged.
     */
    private void onFilterOptionSelected(String type, int position, String title) {
        switch (type) {
            case "one":
                filterOneSelection = position;
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            // The third sort option sends an empty sort field.
                            sortField = "";
                            pageIndex = 0;
                        }
                    } else {
                        sortField = "PD";
                        pageIndex = 0;
                    }
                } else {
                    sortField = "VL";
                    pageIndex = 0;
                }
                tvClassValue.setText(title);
                tvClassValue.setTextColor(Color.parseColor("#12A8BC"));
                tvDiverseList.setTextColor(Color.parseColor("#666666"));
                refreshListWithIdle();
                break;
            case "two":
                viewMode = position;
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            patentRecyclerView.setAdapter(patentImgAdapter);
                        }
                    } else {
                        patentRecyclerView.setAdapter(patentTextAdapter);
                    }
                } else {
                    patentRecyclerView.setAdapter(patentListAdapter);
                }
                tvDiverseList.setText(title);
                tvClassValue.setTextColor(Color.parseColor("#666666"));
                tvDiverseList.setTextColor(Color.parseColor("#12A8BC"));
                break;
        }
    }

    /**
     * Reveals both extra status rows.
     */
    private void showStatusLayouts() {
        statusLayoutB.setVisibility(View.VISIBLE);
        statusLayoutC.setVisibility(View.VISIBLE);
    }

    /**
     * Opens an XPopup at the anchor with the given options and routes a choice to
     * onFilterOptionSelected with the type one or two. The popup is kept in filterPopupView so the
     * tab handlers can test whether it is showing, and its dismiss resets the arrow of the tab
     * named by type.
     */
    private void showFilterPopup(View anchorView, List<FilterOption> options, final String type) {
        XPopupPatentListFilterView filterView = new XPopupPatentListFilterView(context);
        filterView.setOnClickFilterOption(new XPopupPatentListFilterView.OnFilterOptionListener() {
            @Override
            public void onFilterOptionSelected(int position, String title) {
                PatentListActivity.this.onFilterOptionSelected(type, position, title);
            }
        });
        filterView.setData(options);
        (filterPopupView = new XPopup.Builder(context).atView(anchorView).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                if (type.equals("one")) {
                    ivClassValue.setImageResource(R.drawable.patent_down);
                } else if (type.equals("two")) {
                    ivDiverseList.setImageResource(R.drawable.patent_down);
                }
            }
        }).asCustom(filterView)).show();
    }

    /**
     * Reads the search extras, keeps the keyword as defaultKeyWord, and creates the nation lists
     * before initView because the grid adapter and drawer popup are built on them. The first page
     * is queued for idle, after the views exist, and both facet lists are requested at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_list_two);
        searchQuery = getIntent().getStringExtra("keyWord");
        fieldType = getIntent().getStringExtra("fieldType");
        historyKeyWord = getIntent().getStringExtra("historyKeyWord");
        searchType = getIntent().getStringExtra("searchType");
        defaultKeyWord = searchQuery;
        nationTopItems = new ArrayList<>();
        nationAllItems = new ArrayList<>();
        nationSourceItems = new ArrayList<>();
        selectedNations = new ArrayList<>();
        initPatentTypeOptions();
        initView();
        refreshListWithIdle();
        loadApplicantFilter();
        loadCountryFilter();
    }

    // The back key closes an open filter drawer before leaving the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK; every other key gets default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (drawerOpened) {
            drawerLayout.closeDrawer(8388613);
            // With the drawer open, back closes it and skips the default back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
