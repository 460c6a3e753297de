/*
 * Shows a paged patent search for the keyword passed in the host activity's intent. Around the
 * list sit a sort popup, a display-mode popup and a right-hand filter drawer holding status and
 * flag checkboxes, an applicant facet list, a country grid and date ranges. Filter choices are
 * stored as query clause strings in the "userinfo" preferences under the keys status, country,
 * apor, flag, adDay and pdDay, and initData joins them into filterQuery before sending the search.
 * refreshList defers springView.callFresh to an idle moment; the SpringView refresh callback then
 * resets the page and calls initData, while load-more increments the page first. The applicant and
 * country facet requests read the same stored filterQuery, and onDestroy blanks every filter key
 * so the next instance starts unfiltered.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ocr_result_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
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
import android.view.ViewGroup;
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
import com.telmelor.cstd.app.cstd.patent.patentlist.JsonParser;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentDiverseImgListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentTextListAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.patent.patentlist.filter.FilterOption;
import com.telmelor.cstd.app.cstd.patent.patentlist.view.XPopupPatentListFilterView;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.adapter.NationGridAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.app.cstd.projectlibrary.view.CustomDrawerPopupView;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.KeyboardUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.MyListView;
import com.telmelor.cstd.lib.base.widget.FloatingActionButton;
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

/**
 * All three result adapters are built over the single patentList, so switching display mode never
 * reloads data. Filter state moves through two places: in-memory clause lists kept by the widgets,
 * and the preference strings that initData reads when it builds each request.
 */
public class OcrResultListFragment extends BaseFragment {
    private Context context;
    private PopupWindow countryPopup;
    /**
     * Scope text sent with both the search and the facet requests. onCreateView overwrites the
     * "all" default with the intent's "keyWord" extra, which is null when that extra is absent.
     * The secondary search box replaces it with a narrowed form.
     */
    private String searchScope = "all";
    /**
     * Holds the intent keyword so that every secondary search, and the clear button, rebuilds the
     * scope from this base instead of stacking onto the previous narrowed scope.
     */
    private String defaultScope = "all";
    private String fieldType = "";
    private String historyKeyWord = "";
    /**
     * Position-to-checked map handed to applicantAdapter at construction. The applicant click
     * handler reads and writes it by list position.
     */
    private HashMap<Integer, Boolean> classChecked = new HashMap<>();
    /**
     * Position-to-checked map handed to countryAdapter at construction. The country popup click
     * handler toggles entries in it by position.
     */
    private HashMap<Integer, Boolean> countryChecked = new HashMap<>();
    private EditText secondSearchEdit;
    private ImageView clearPatentListEdit;
    /**
     * Passed back into isSessionExpired with each response. When it comes back true, the response
     * handler opens LoginActivity and returns before parsing anything.
     */
    private boolean needLogin;
    /**
     * Backing list shared by all three result adapters. Any change to it must be followed by a
     * notify on whichever adapter patentRecycler currently shows.
     */
    private List<PatentItem> patentList = new ArrayList<>();
    private RVPatentListAdapter patentListAdapter;
    private RVPatentTextListAdapter patentTextAdapter;
    private RVPatentDiverseImgListAdapter patentImgAdapter;
    private TextView emptyView;
    private CheckableStringAdapter countryAdapter;
    private TextView countText;
    /**
     * Zero-based page number sent as a string with a page size of 20. Page 0 replaces the list and
     * any higher page appends to it. Every failed request steps it back down by one, but never
     * below 0.
     */
    private int pageIndex;
    private SpringView springView;
    private FloatingActionButton fabButton;
    private RecyclerView patentRecycler;
    private int filterTab = 2;
    private String loadMode = "";
    private ArrayList<String> applicantNames = new ArrayList<>();
    private ArrayList<String> countryNames = new ArrayList<>();
    private MyListView applicantListView;
    private ListView countryListView;
    private CheckableStringAdapter applicantAdapter;
    private TextView confirmLib;
    private TextView clearAllLib;
    private RelativeLayout classValueLayout;
    private TextView tvClassValue;
    private ImageView classValueArrow;
    private RelativeLayout diverseListLayout;
    private TextView tvDiverseList;
    private ImageView diverseListArrow;
    private RelativeLayout classFiltrateLayout;
    private TextView tvClassFiltrate;
    private DrawerLayout filterDrawer;
    private boolean drawerOpen;
    private LinearLayout statusLayoutB;
    private LinearLayout statusLayoutC;
    private LinearLayout expandStatus;
    private ImageView statusExpandArrow;
    private ImageView countryArrow;
    /**
     * Second-to-last-but-one-style sort argument of searchPatents, chosen by the first popup:
     * index 0 gives "VL", 1 gives "PD" and 2 gives an empty string.
     */
    private String patentType = "VL";
    /**
     * Holds one "(status=<checkbox label>)" clause for each checked status box. Each change
     * rejoins the list with " or" into the "status" preference.
     */
    private List<String> statusFilters = new ArrayList<>();
    /**
     * Scratch lists that initData clears and refills on every request, so nothing carries over
     * between searches.
     */
    private List<String> filterValues = new ArrayList<>();
    private List<String> filterLabels = new ArrayList<>();
    private List<String> applicantFilters = new ArrayList<>();
    private List<String> countryFilters = new ArrayList<>();
    /**
     * Flag clauses from the nine flag checkboxes. The fushen and wuxiaoxuangao boxes both add
     * "(ree-flag=1)". Since List.remove drops only one occurrence, checking both and then
     * unchecking one leaves a single copy in the list.
     */
    private List<String> flagFilters = new ArrayList<>();
    /**
     * Reused for the country label built in the popup submit handler, which empties it with
     * setLength(0) before each build.
     */
    private StringBuffer countryLabelBuffer = new StringBuffer();
    private List<FilterOption> classItems;
    private List<FilterOption> diverseItems;
    private BasePopupView filterPopup;
    private String dateType = "";
    private RelativeLayout rlNation;
    private ImageView nationExpandImage;
    private boolean nationExpanded = false;
    private CheckBox youxiaoCheck;
    private CheckBox wuxiaoCheck;
    private CheckBox shenzhongCheck;
    private CheckBox susongCheck;
    private CheckBox fushenCheck;
    private CheckBox zhiyaCheck;
    private CheckBox zhuanrangCheck;
    private CheckBox wuxiaoxuangaoCheck;
    private CheckBox xukeCheck;
    private CheckBox haiguanCheck;
    private CheckBox wuxiaokoushenCheck;
    private CheckBox fushenkoushenCheck;
    /**
     * Collapsed grid data: the first three country codes. Entry i here is the same object as entry
     * i in allNationsList, so a selection flag set through either list is seen in both.
     */
    private List<NationBean.NationItem> topNations;
    /**
     * Expanded grid data: the first 17 codes, plus a catch-all cell at index 17 when the facet
     * returned at least 18 codes.
     */
    private List<NationBean.NationItem> allNationsList;
    /**
     * Every code returned by the country facet. It is passed to CustomDrawerPopupView, and
     * loadCountryList clears and refills it in place.
     */
    private List<NationBean.NationItem> allNationsFull;
    /**
     * Nations picked in the grid or the drawer popup. confirmLib turns these into the country
     * clauses. The drawer "confirm" callback replaces this reference with the popup's list.
     */
    private List<NationBean.NationItem> selectedNations;
    private LinearLayout nationLib;
    private ImageView expandArrowTwo;
    private NationGridAdapter nationGridAdapter;
    private RecyclerView nationRecycler;
    private RecyclerView allNationRecycler;
    private TextView tvNationLib;
    private CheckBox selectShenqing;
    private CheckBox selectGongkai;
    private EditText editShenqing;
    private EditText gongkaiStartTime;
    private EditText gongkaiEndTime;
    private EditText editGongkai;
    private EditText shenqingStartTime;
    private EditText shenqingEndTime;
    /**
     * First argument of searchPatents, read from the intent's "searchType" extra. It overwrites
     * the "0" default.
     */
    private String searchType = "0";
    /**
     * Stays false until the first search either fails or succeeds. Until then both tab headers
     * refuse to open their popups and show a loading toast instead. An unsuccessful result does
     * not change it.
     */
    private boolean dataLoaded = false;
    /**
     * Editor and preferences for "userinfo", the shared store of filter clauses read by initData
     * and the facet requests. Every write here is followed by commit, so a value is stored before
     * the next read.
     */
    public SharedPreferences.Editor prefEditor = null;
    public SharedPreferences prefs = null;
    /**
     * Records which header opened filterPopup, "oneData" or "twoData". A second tap on the same
     * header while that popup shows dismisses it instead of opening another.
     */
    private String popupTag = "";
    private int classTabIndex;
    /**
     * The display density sizes the country popup. For example, density 3.0 gives a width of 340 ×
     * 3 = 1020 px.
     */
    private int screenWidth;
    private float density;

    /**
     * Reads the intent extras, then builds the tab option lists and wires the views. It triggers
     * the first search and the two facet loads last, since those need the adapters and springView
     * created in initView.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result_list, container, false);
        // The filter clauses from earlier screens live here. onDestroy normally blanks them, so
        // the facet loads below usually start with an empty filterQuery.
        prefs = getActivity().getSharedPreferences("userinfo", 0);
        prefEditor = prefs.edit();
        context = getActivity();
        searchScope = getActivity().getIntent().getStringExtra("keyWord");
        fieldType = getActivity().getIntent().getStringExtra("fieldType");
        historyKeyWord = getActivity().getIntent().getStringExtra("historyKeyWord");
        searchType = getActivity().getIntent().getStringExtra("searchType");
        // Captured before any secondary search can change searchScope.
        defaultScope = searchScope;
        // Created before initView because NationGridAdapter and CustomDrawerPopupView are given
        // these list objects there, and loadCountryList later fills them in place.
        topNations = new ArrayList<>();
        allNationsList = new ArrayList<>();
        allNationsFull = new ArrayList<>();
        selectedNations = new ArrayList<>();
        initTabData();
        initView(view);
        // Only queues the refresh; the search itself runs when the main queue goes idle. The two
        // facet requests below start right away.
        refreshList();
        loadApplicantList();
        loadCountryList();
        return view;
    }


    /**
     * Blanks all six filter keys plus filterQuery and commits synchronously, so another screen
     * reading "userinfo" afterwards sees no leftover filters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefEditor.putString("country", "");
        prefEditor.putString("apor", "");
        prefEditor.putString("status", "");
        prefEditor.putString("flag", "");
        prefEditor.putString("filterQuery", "");
        prefEditor.putString("adDay", "");
        prefEditor.putString("pdDay", "");
        prefEditor.commit();
    }

    /**
     * Handles a choice from either header popup. Tag "one" sets the sort argument, resets to page
     * 0 and queues a new search. Tag "two" only swaps patentRecycler's adapter among the three
     * views of patentList. For example, choosing index 1 under "one" sets patentType "PD", and the
     * refresh then fetches page 0 sorted that way.
     */
    private void applyFilterOption(String tag, int index, String value) {
        switch (tag) {
            case "one":
                classTabIndex = index;
                switch (classTabIndex) {
                    case 0:
                        patentType = "VL";
                        // A sort change must replace the list, not append to it, so the next
                        // response has to arrive as page 0.
                        pageIndex = 0;
                        break;
                    case 1:
                        patentType = "PD";
                        pageIndex = 0;
                        break;
                    case 2:
                        patentType = "";
                        pageIndex = 0;
                        break;
                    default:
                        break;
                }
                tvClassValue.setText(value);//改变文字的内容
                tvClassValue.setTextColor(Color.parseColor("#12A8BC"));
                tvDiverseList.setTextColor(Color.parseColor("#666666"));
                refreshList();
                break;
            case "two":
                filterTab = index;
                switch (filterTab) {
                    case 0:
                        // The new adapter shares patentList, so it shows the already loaded items
                        // at once without another request.
                        patentRecycler.setAdapter(patentListAdapter);
                        break;
                    case 1:
                        patentRecycler.setAdapter(patentTextAdapter);
                        break;
                    case 2:
                        patentRecycler.setAdapter(patentImgAdapter);
                        break;
                    default:
                        break;
                }
                tvDiverseList.setText(value);//改变文字的内容
                tvClassValue.setTextColor(Color.parseColor("#666666"));
                tvDiverseList.setTextColor(Color.parseColor("#12A8BC"));
                break;
            default:
                break;
        }
    }

    /**
     * Opposite of hideFilterBars. The expandStatus handler decides which one to call from
     * statusLayoutB's visibility alone.
     */
    private void showFilterBars() {
        statusLayoutB.setVisibility(View.VISIBLE);
        statusLayoutC.setVisibility(View.VISIBLE);
    }

    /**
     * A new filter view and popup are built on every call, and filterPopup keeps only the latest
     * one, so the isShow checks in the header handlers concern that popup alone. A selection is
     * forwarded with this tag to applyFilterOption. Dismissing resets the arrow of whichever
     * header opened the popup.
     */
    private void showFilterPopup(View v, List<FilterOption> list, final String tag) {
        XPopupPatentListFilterView filterView = new XPopupPatentListFilterView(context);
        filterView.setOnClickFilterOption(new XPopupPatentListFilterView.OnFilterOptionListener() {
            @Override
            public void onFilterOptionSelected(int i, String option) {
                applyFilterOption(tag, i, option);
            }
        });
        // Receives the FilterOption objects built once in initTabData, so any selected flags the
        // view changes on them persist into later popups.
        filterView.setData(list);
        filterPopup = new XPopup.Builder(context)
                .atView(v)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        if (tag.equals("one")) {
                            classValueArrow.setImageResource(R.drawable.patent_down);
                        } else if (tag.equals("two")) {
                            diverseListArrow.setImageResource(R.drawable.patent_down);
                        }

                    }
                })
                .asCustom(filterView);
        filterPopup.show();
    }

    /**
     * Builds and sends one page of search results. The six stored filter groups are read in a
     * fixed order (status, country, apor, adDay, pdDay, flag), each non-empty group is wrapped in
     * parentheses, and the groups are ANDed together. The result is stored as filterQuery and sent
     * with the scope, sort and page. onRefresh sets page 0 and onLoadmore increments it before
     * calling here.
     */
    private void initData() {
        emptyView.setVisibility(View.GONE);
        filterValues.clear();
        filterLabels.clear();
        filterValues.add(prefs.getString("status", ""));
        filterValues.add(prefs.getString("country", ""));
        filterValues.add(prefs.getString("apor", ""));
        filterValues.add(prefs.getString("adDay", ""));
        filterValues.add(prefs.getString("pdDay", ""));
        filterValues.add(prefs.getString("flag", ""));
        for (int i = 0; i < filterValues.size(); i++) {
            // Empty groups are skipped, so an unset filter adds no "()" clause. For example, with
            // status "(status=A) or (status=B)" and every other key empty, the only label is
            // "((status=A) or (status=B))".
            if (filterValues.get(i).length() > 0) {
                filterLabels.add("(" + filterValues.get(i) + ")");
            }
        }
        // Joins the non-empty filter groups with " and". Example: labels ["((status=A))", "((pn =
        // us))"] give "((status=A)) and ((pn = us))". With no labels the query is "". A comma
        // inside a stored value stays.
        String query=TextUtils.join(" and ", filterLabels);
        // Committed before the request so the value read back just below, and any facet request
        // made afterwards, both see this same query.
        prefEditor.putString("filterQuery",query);
        prefEditor.commit();
        // Passes "desc" order, the page as text, a page size of "20", and the token and secret key
        // from DeviceUtil.
        ApiService2.getInstance()
                .searchPatents(searchType, searchScope,
                        prefs.getString("filterQuery",""),
                        patentType, "desc",
                        fieldType, "" + pageIndex, "20", DeviceUtil.getToken(context),
                        DeviceUtil.getSecretKey(context), historyKeyWord, new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stops the header or footer animation and undoes the page
                                // increment, so the next load-more asks for the same page again.
                                // dataLoaded is set even on failure so the header tabs become
                                // usable.
                                springView.onFinishFreshAndLoad();
                                if (pageIndex > 0) {
                                    pageIndex--;
                                }
                                dataLoaded = true;
                            }

                            @Override
                            public void onNext(String response) {
                                // The session check comes before parsing. When it asks for login,
                                // the handler leaves the list and the spring animation as they
                                // are.
                                needLogin = isSessionExpired(response, needLogin);
                                if (needLogin) {
                                    navigateTo(getActivity(), LoginActivity.class);
                                    return;
                                }
                                LibraryPresenter presenter = new LibraryPresenter();
                                PatentListResult result = presenter.parseSearchResponse(response);
                                if (Boolean.parseBoolean(result.getSuccess())) {
                                    // On page 0 the list is replaced and the total count label is
                                    // rewritten. On later pages items are only appended, and the
                                    // count is left alone.
                                    if (pageIndex == 0) {
                                        patentList.clear();
                                        if (result.getPatents() != null) {
                                            patentList.addAll(result.getPatents());
                                        }
                                        // Notifies whichever of the three adapters is attached;
                                        // all of them read patentList.
                                        patentRecycler.getAdapter().notifyDataSetChanged();

                                        if (result.getPatents() == null || result.getPatents().size() <= 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            countText.setText("0");
                                        } else {
                                            // The total comes from the first item's getTotalCount.
                                            // For example, a first page of 20 items whose first
                                            // item reports 135 shows "135".
                                            countText.setText(result.getPatents() != null ? (result.getPatents().get(0).getTotalCount() + "") : "0");
                                            emptyView.setVisibility(View.GONE);
                                        }
                                    } else if (result.getPatents() != null) {
                                        patentList.addAll(result.getPatents());
                                        patentRecycler.getAdapter().notifyDataSetChanged();
                                    }
                                    springView.onFinishFreshAndLoad();
                                    dataLoaded = true;
                                } else {
                                    // An unsuccessful result leaves the list, the count and
                                    // dataLoaded as they were; the failed page is asked for again.
                                    ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                                    springView.onFinishFreshAndLoad();
                                    if (pageIndex > 0) {
                                        pageIndex--;
                                    }
                                }
                            }
                        });
    }

    /**
     * Looks up the views and attaches all their listeners. Several listeners refer to fields
     * assigned further down (secondSearchEdit, filterDrawer, patentRecycler). This works because
     * they are read only when a click happens, after this method has finished.
     */
    private void initView(View view) {
        clearPatentListEdit = view.findViewById(R.id.clear_patent_list_edit);
        clearPatentListEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box drops any narrowing and searches the intent keyword again from
                // page 0.
                secondSearchEdit.setText("");
                searchScope = defaultScope;
                refreshList();
            }
        });
        secondSearchEdit = view.findViewById(R.id.second_seach_ed);
        // Before the view is attached its window token is null, and hideKeyboard ignores a null
        // token, so this call may do nothing.
        hideKeyboard(secondSearchEdit.getWindowToken());
        secondSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the editor action with id 3 runs a search. Empty or whitespace-only text
                // shows a toast and leaves the scope unchanged.
                if (actionId == 3) {
                    if (secondSearchEdit.getText().toString().trim().length() == 0) {
                        ToastUtils.show("请输入内容 ");
                    } else {
                        // Example: with defaultScope "graphene" and the text "battery", the scope
                        // becomes "graphene AND all=(battery)". The untrimmed text is inserted as
                        // typed.
                        searchScope = defaultScope + " AND all=(" + secondSearchEdit.getText().toString() + ")";
                        hideKeyboard(v.getWindowToken());
                        refreshList();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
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
                // The clear icon is shown only while the box has text.
                clearPatentListEdit.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        emptyView = view.findViewById(R.id.empty_view);
        countText = view.findViewById(R.id.patent_list_count);
        statusExpandArrow = view.findViewById(R.id.yunying_list_all);
        springView = view.findViewById(R.id.patent_spring);
        springView.setType(SpringView.Type.FOLLOW);
        // These two callbacks are where every search starts; refreshList reaches onRefresh through
        // callFresh. onLoadmore increments before the request, and initData's failure paths undo
        // that increment.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                initData();
                loadMode = "refresh";
            }

            @Override
            public void onLoadmore() {
                pageIndex++;
                loadMode = "load";
                initData();
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));

        fabButton = view.findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patentRecycler.scrollToPosition(0);
            }
        });
        patentRecycler = view.findViewById(R.id.patent_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        patentRecycler.setLayoutManager(manager);
        // Only the list adapter is attached at first. The other two wait until applyFilterOption
        // selects them.
        patentListAdapter = new RVPatentListAdapter(R.layout.patent_list_item, patentList, context);
        patentRecycler.setAdapter(patentListAdapter);
        patentTextAdapter = new RVPatentTextListAdapter(R.layout.patent_text_item, patentList, context);
        patentImgAdapter = new RVPatentDiverseImgListAdapter(R.layout.patent_diverse_img_item, patentList, context);

        // The same position handler is set on all three adapters, since position indexes the
        // shared patentList in each.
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
        classValueLayout = view.findViewById(R.id.class_value);
        tvClassValue = view.findViewById(R.id.tv_class_value);
        classValueArrow = view.findViewById(R.id.iv_class_value);
        diverseListLayout = view.findViewById(R.id.diverse_list);
        tvDiverseList = view.findViewById(R.id.tv_diverse_list);
        diverseListArrow = view.findViewById(R.id.iv_diverse_list);
        classFiltrateLayout = view.findViewById(R.id.class_filtrate);
        tvClassFiltrate = view.findViewById(R.id.tv_class_filtrate);

        // Ignored until the first search settles. A tap while this header's own popup is showing
        // dismisses it. Otherwise a new popup opens, even if the other header's popup is up, and
        // this header is highlighted.
        classValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataLoaded) {
                    ToastUtils.show("正在加载数据...");
                    Log.i("TAG", "------------------------数据加载完成");
                    return;
                }
                if ((filterPopup != null && filterPopup.isShow() && popupTag.equals("oneData"))) {
                    filterPopup.dismiss();
                    tvClassValue.setTextColor(Color.parseColor("#666666"));
                } else {
                    showFilterPopup(v, classItems, "one");
                    tvClassValue.setTextColor(Color.parseColor("#12A8BC"));
                    classValueArrow.setImageResource(R.drawable.arrows_up);
                    tvDiverseList.setTextColor(Color.parseColor("#666666"));
                    popupTag = "oneData";
                }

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
                if ((filterPopup != null && filterPopup.isShow() && popupTag.equals("twoData"))) {
                    filterPopup.dismiss();
                    tvDiverseList.setTextColor(Color.parseColor("#666666"));
                } else {
                    showFilterPopup(v, diverseItems, "two");
                    tvClassValue.setTextColor(Color.parseColor("#666666"));
                    tvDiverseList.setTextColor(Color.parseColor("#12A8BC"));
                    diverseListArrow.setImageResource(R.drawable.arrows_up);
                    popupTag = "twoData";
                }
            }
        });
        // Empties the stored applicant clause before opening the drawer. applicantFilters still
        // holds earlier picks, so the next applicant tap writes all of them back into "apor".
        classFiltrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor.putString("apor", "");
                prefEditor.commit();
                filterDrawer.openDrawer(GravityCompat.END);
            }
        });
        filterDrawer = view.findViewById(R.id.drawerLayout);
        // Locked closed: a swipe cannot open the drawer, but openDrawer and closeDrawer calls
        // still work, so only the filter header opens it.
        filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing hides the soft keyboard left open by the date fields. context is the
                // host activity here, which makes the cast hold.
                drawerOpen = false;
                KeyboardUtil.hideSoftInput((Activity) context);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        tvNationLib = view.findViewById(R.id.tv_nation_lib);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Content of the separate country PopupWindow, inflated without a parent.
        View lyContent = inflater.inflate(R.layout.popaplistview, null);
        Button cancleCountry = lyContent.findViewById(R.id.cancle_country);
        // Clears the stored country clause and filterQuery, then reloads the country facet, which
        // also empties countryFilters. The popup stays open.
        cancleCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor.putString("country", "");
                prefEditor.putString("filterQuery", "");
                tvNationLib.setText("");
                prefEditor.commit();
                loadCountryList();
            }
        });
        Button listviewsubmit = lyContent.findViewById(R.id.listviewsubmit);
        // Joins countryFilters the same way as the checkbox handlers. For example, ["(pn = us)",
        // "(pn = jp)"] becomes "(pn = us) or (pn = jp)". The result is stored as the country
        // clause, and a label is then built from the codes.
        listviewsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryPopup.dismiss();
                String query = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("country", query);
                prefEditor.commit();
                // Strips the clauses back down to bare codes. Traced: "(pn = us) or (pn = jp)"
                // becomes "(pn = us) , (pn = jp)", then "(pn=us),(pn=jp)", and finally "us,jp". A
                // one-letter clause "((pn=cn) and (pt =X))" reduces to "X". The removals run in
                // this order, so "pn" goes before "cn".
                query = query.replace("or", ",").replace(" ", "").replace("pn", "").replace("pt", "").replace("(", "").replace(")", "").replace("=", "").replace("and", "").replace("cn", "");
                if (query.length() > 0) {
                    countryLabelBuffer.setLength(0);
                    // Each code is turned into a display name by CountryNameUtil, and the names
                    // are joined with trailing spaces.
                    String condition[] = query.split(",");
                    for (int i = 0; i < condition.length; i++) {
                        countryLabelBuffer.append(CountryNameUtil.getCountryName(condition[i]) + " ");
                    }
                    tvNationLib.setText(countryLabelBuffer.toString());
                } else {
                    tvNationLib.setText("");
                }
            }
        });
        countryListView = lyContent.findViewById(R.id.poplistview);
        countryAdapter = new CheckableStringAdapter(countryNames, context, countryChecked);
        countryListView.setAdapter(countryAdapter);
        confirmLib = view.findViewById(R.id.confirm_lib);
        // Both drawer buttons stay hidden until the applicant facet answers; loadApplicantList's
        // onNext shows them.
        confirmLib.setVisibility(View.INVISIBLE);
        clearAllLib = view.findViewById(R.id.clearall_lib);
        clearAllLib.setVisibility(View.INVISIBLE);

        initCheckBoxes(view);
        initDateFilter(view);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        density = dm.density;
        // The width is 340 display units converted to pixels. The height fills the parent.
        countryPopup = new PopupWindow(lyContent, (int) (340 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        countryPopup.setFocusable(true);
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                countryArrow.setImageResource(R.drawable.arrows_down);
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        countryPopup.setBackgroundDrawable(dw);
        countryPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Applicant choices are tracked through classChecked, the same map the click handler in
        // loadApplicantList toggles.
        applicantAdapter = new CheckableStringAdapter(applicantNames, context, classChecked);
        applicantListView = view.findViewById(R.id.pop_listview);
        applicantListView.setAdapter(applicantAdapter);

        // Resets every filter. It blanks the stored keys, clears the date fields, selects the
        // application-date box (whose listener unchecks the publication box) and unchecks every
        // status and flag box. An uncheck only fires a listener when the box was checked, and that
        // listener drops the clause and rewrites its key. Both facet lists are then reloaded. No
        // search is queued here, so the shown results keep the old filters until the next refresh.
        clearAllLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor.putString("country", "");
                prefEditor.putString("apor", "");
                prefEditor.putString("status", "");
                prefEditor.putString("flag", "");
                prefEditor.putString("pdDay", "");
                prefEditor.putString("adDay", "");
                prefEditor.putString("filterQuery", "");
                prefEditor.commit();
                selectShenqing.setChecked(true);
                selectGongkai.setChecked(false);
                editGongkai.setText("");
                editShenqing.setText("");
                tvNationLib.setText("");
                shenqingStartTime.setText("");
                shenqingEndTime.setText("");
                gongkaiStartTime.setText("");
                gongkaiEndTime.setText("");
                youxiaoCheck.setChecked(false);
                wuxiaoCheck.setChecked(false);
                shenzhongCheck.setChecked(false);
                susongCheck.setChecked(false);
                haiguanCheck.setChecked(false);
                zhuanrangCheck.setChecked(false);
                wuxiaokoushenCheck.setChecked(false);
                fushenkoushenCheck.setChecked(false);
                fushenCheck.setChecked(false);
                zhiyaCheck.setChecked(false);
                wuxiaoxuangaoCheck.setChecked(false);
                xukeCheck.setChecked(false);
                loadApplicantList();
                loadCountryList();
            }
        });
        confirmLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nation clauses are rebuilt from selectedNations on every confirm.
                countryFilters.clear();
                for (int i = 0; i < selectedNations.size(); i++) {
                    // A one-character code gets a "(pn=cn) and (pt =…)" subtype clause, a
                    // two-character code gets "(pn = …)", and any other length is skipped,
                    // including the catch-all cell's label. For example, code "us" gives "(pn =
                    // us)".
                    if (selectedNations.get(i).getCode().length() == 1) {
                        countryFilters.add("((pn=cn) and (pt =" + selectedNations.get(i).getCode() + "))");
                    } else if (selectedNations.get(i).getCode().length() == 2) {
                        countryFilters.add("(pn = " + selectedNations.get(i).getCode() + ")");
                    }
                }

                // This overwrites whatever the country popup stored, since the stored value is
                // rebuilt from the grid selection only.
                String query = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("country", query);
                prefEditor.commit();

                //日期筛选
                if (selectShenqing.isChecked()) {
                    dateType = "ad";
                } else if (selectGongkai.isChecked()) {
                    dateType = "pd";
                }
                // Each valid range also queues its own refresh, so one confirm can queue up to
                // three idle callbacks, counting the one just below.
                setDateRange("ad", "adDay", shenqingStartTime.getText().toString(), shenqingEndTime.getText().toString());
                setDateRange("pd", "pdDay", gongkaiStartTime.getText().toString(), gongkaiEndTime.getText().toString());
                refreshList();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Checked after all the commits above, this colours the filter header when any of
                // the six stored groups is non-empty.
                if (prefs.getString("apor", "").length() > 0 || prefs.getString("country", "").length() > 0
                        || prefs.getString("flag", "").length() > 0 || prefs.getString("status", "").length() > 0 ||
                        prefs.getString("adDay", "").length() > 0 || prefs.getString("pdDay", "").length() > 0) {

                    tvClassFiltrate.setTextColor(Color.parseColor("#12A8BC"));
                } else {
                    tvClassFiltrate.setTextColor(Color.parseColor("#ababab"));
                }
            }
        });
        statusLayoutB = view.findViewById(R.id.yunying_status_b);
        statusLayoutC = view.findViewById(R.id.yunying_status_c);
        expandStatus = view.findViewById(R.id.expand_status);
        expandStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusLayoutB.getVisibility() == View.GONE) {
                    showFilterBars();
                    statusExpandArrow.setImageResource(R.drawable.arrows_up);
                } else {
                    hideFilterBars();
                    statusExpandArrow.setImageResource(R.drawable.arrows_down);
                }
            }
        });

        nationExpandImage = view.findViewById(R.id.nation_expand_imag);
        rlNation = view.findViewById(R.id.rl_nation);
        nationLib = view.findViewById(R.id.nation_lib);
        // Toggles the grid between the three top codes and the expanded list. Both lists hold the
        // same objects for their first three entries, so selections survive the switch.
        nationLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nationExpanded) {
                    nationExpandImage.setImageResource(R.drawable.arrows_up);
                    nationGridAdapter.setNewData(allNationsList);
                } else {
                    nationExpandImage.setImageResource(R.drawable.arrows_down);
                    nationGridAdapter.setNewData(topNations);
                }
                nationExpanded = !nationExpanded;
            }
        });
        rlNation = view.findViewById(R.id.rl_nation);
        nationRecycler = view.findViewById(R.id.rv_nation_lib);
        nationGridAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, topNations, context);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        nationRecycler.setLayoutManager(gridLayoutManager);
        nationRecycler.setAdapter(nationGridAdapter);
        // Created once, holding the full and selected nation lists. loadCountryList refills those
        // lists in place, so the popup sees new facet data without being rebuilt.
        final CustomDrawerPopupView drawerPopupView = new CustomDrawerPopupView(context, allNationsFull, selectedNations);
        drawerPopupView.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {
            @Override
            public void onSelectionChanged(String tag, List<NationBean.NationItem> items) {
                switch (tag) {
                    case "confirm":
                        // The popup's list becomes selectedNations, and the grid flags are then
                        // matched by code. For example, items [us, jp] leave only the us and jp
                        // grid cells selected. This takes one pass over the grid for each selected
                        // item.
                        selectedNations = items;
                        for (int i = 0; i < allNationsList.size(); i++) {
                            allNationsList.get(i).setSelected(false);
                            for (int j = 0; j < selectedNations.size(); j++) {
                                if (selectedNations.get(j).getCode().equals(allNationsList.get(i).getCode())) {
                                    allNationsList.get(i).setSelected(true);
                                }
                            }
                        }
                        nationGridAdapter.notifyDataSetChanged();
                        break;
                    case "clear":
                        // Clears the selection flags shown in both grid lists.
                        for (int i = 0; i < allNationsList.size(); i++) {
                            allNationsList.get(i).setSelected(false);
                        }
                        for (int k = 0; k < topNations.size(); k++) {
                            topNations.get(k).setSelected(false);
                        }
                        nationGridAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        nationGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cell 17 exists only when the facet returned at least 18 codes. Before the full
                // list opens, any grid selection missing from selectedNations is added to it,
                // matched by code so nothing is duplicated.
                boolean found = false;
                // Position 17 is the "all countries" cell that opens the full list
                if (position == 17) {
                    for (int i = 0; i < allNationsList.size(); i++) {
                        found = false;
                        if (allNationsList.get(i).isSelected()) {
                            found = false;
                            for (int j = 0; j < selectedNations.size(); j++) {
                                if (selectedNations.get(j).getCode().equals(allNationsList.get(i).getCode())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                selectedNations.add(allNationsList.get(i));
                            }
                            for (int k = 0; k < allNationsFull.size(); k++) {
                                if (allNationsFull.get(k).getCode().equals(allNationsList.get(i).getCode())) {
                                    allNationsFull.get(i).setSelected(true);
                                }
                            }
                        }
                    }
                    // The drawer slides in from the right, showing allNationsFull with the flags
                    // just set.
                    drawerPopupView.setData(allNationsFull);
                    new XPopup.Builder(context)
                            .popupPosition(com.lxj.xpopup.enums.PopupPosition.Right)
                            .hasStatusBarShadow(true)
                            .asCustom(drawerPopupView)
                            .show();
                } else {
                    // This relies on index order: allNationsFull and allNationsList were filled
                    // from the same codes in the same order for the first 17 indices. In the
                    // collapsed grid, position 2 is the same object as allNationsList.get(2).
                    allNationsFull.get(position).setSelected(!allNationsFull.get(position).isSelected());
                    allNationsList.get(position).setSelected(!allNationsList.get(position).isSelected());
                    if (allNationsList.get(position).isSelected()) {
                        selectedNations.add(allNationsList.get(position));
                    } else {
                        // Removes by matching code, so the item leaves selectedNations even when
                        // it was added as a different object from the drawer.
                        for (int i = 0; i < selectedNations.size(); i++) {
                            if (allNationsList.get(position).getCode().equals(selectedNations.get(i).getCode())) {
                                selectedNations.remove(i);
                            }
                        }
                    }
                    nationGridAdapter.notifyDataSetChanged();
                }
            }
        });
        allNationRecycler = view.findViewById(R.id.rv_all_nation);
        tvNationLib = view.findViewById(R.id.tv_nation_lib);
    }

    /**
     * Stores one date range under the key target, using source ("ad" or "pd") as the field name.
     * Only lengths are checked, not digits. Both empty clears the key; two 8-character dates give,
     * for example, "(ad=[20080101 to 20081231])". A missing start becomes 10000101, and a missing
     * end becomes DateUtil.getToday(). Every stored case closes the drawer, scrolls to the top and
     * queues a refresh.
     */
    private void setDateRange(String source, String target, String start, String end) {
        if (start.length() == 0 && end.length() == 0) {
            prefEditor.putString(target, "");
            prefEditor.commit();
            filterDrawer.closeDrawer(5);
        } else if (start.length() == 8 && end.length() == 8) {
            prefEditor.putString(target, "(" + source + "=[" + start + " to " + end + "])");
            prefEditor.commit();
            filterDrawer.closeDrawer(5);
            patentRecycler.scrollToPosition(0);
            refreshList();
        } else if (start.length() == 0 && end.length() == 8) {
            prefEditor.putString(target, "(" + source + "=[10000101 to " + end + "])");
            prefEditor.commit();
            filterDrawer.closeDrawer(5);
            patentRecycler.scrollToPosition(0);
            refreshList();
        } else if (start.length() == 8 && end.length() == 0) {
            prefEditor.putString(target, "(" + source + "=[" + start + " to " + DateUtil.getToday() + "])");
            prefEditor.commit();
            filterDrawer.closeDrawer(5);
            patentRecycler.scrollToPosition(0);
            refreshList();
        } else if (start.length() != 8 | end.length() != 0) {
            ToastUtils.show("起止日期要类似20080808格式一样");
        }
    }

    /**
     * Defers the refresh until the calling thread's queue is idle, which lets it run after layout
     * when called from onCreateView. Returning false removes the handler after one run. callFresh
     * starts the header animation and reaches initData through onRefresh. Every caller here is a
     * main-thread callback.
     */
    private void refreshList() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                springView.callFresh();
                return false;
            }
        });
    }

    private void hideFilterBars() {
        statusLayoutB.setVisibility(View.GONE);
        statusLayoutC.setVisibility(View.GONE);
    }

    /**
     * Wires the three status boxes and the nine flag boxes. Each listener updates its in-memory
     * list and then rewrites the whole stored key from that list, so the key matches the list
     * after every change. For example, status boxes labelled A and B, both checked, store
     * "(status=A) or (status=B)".
     */
    private void initCheckBoxes(View view) {

        youxiaoCheck = view.findViewById(R.id.youxiao);
        wuxiaoCheck = view.findViewById(R.id.wuxiao);
        shenzhongCheck = view.findViewById(R.id.shenzhong);

        youxiaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    youxiaoCheck.setTextColor(Color.parseColor("#12A8BC"));
                    // The status clause uses the box's displayed text, so changing a label in the
                    // layout changes the query sent to the server.
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    youxiaoCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                // The list's toString has its brackets removed and each comma turned into " or". A
                // comma inside a clause would be converted the same way.
                String query = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("status", query);
                prefEditor.commit();
            }
        });
        wuxiaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaoCheck.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    wuxiaoCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String query = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("status", query);
                prefEditor.commit();
            }
        });
        shenzhongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shenzhongCheck.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + buttonView.getText().toString() + ")");
                } else {
                    shenzhongCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + buttonView.getText().toString() + ")");
                }
                String query = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("status", query);
                prefEditor.commit();
            }
        });

        susongCheck = view.findViewById(R.id.susong);
        susongCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    susongCheck.setTextColor(Color.parseColor("#12A8BC"));
                    // Flag clauses are ORed together. For example, the susong and zhiya boxes
                    // together give "(lgi-flag=1) or (plege-flag=1)", which initData then wraps in
                    // parentheses and ANDs with the other groups.
                    flagFilters.add("(lgi-flag=1)");
                } else {
                    susongCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(lgi-flag=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        fushenCheck = view.findViewById(R.id.fushen);
        fushenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fushenCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    fushenCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        zhiyaCheck = view.findViewById(R.id.zhiya);
        zhiyaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zhiyaCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(plege-flag=1)");
                } else {
                    zhiyaCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(plege-flag=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        zhuanrangCheck = view.findViewById(R.id.zhuanrang);
        zhuanrangCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zhuanrangCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(assign-flag= 1)");
                } else {
                    zhuanrangCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(assign-flag= 1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        wuxiaoxuangaoCheck = view.findViewById(R.id.wuxiaoxuangao);
        wuxiaoxuangaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaoxuangaoCheck.setTextColor(Color.parseColor("#12A8BC"));
                    // Same clause as fushenCheck adds, so the flag list can hold it twice.
                    flagFilters.add("(ree-flag=1)");
                } else {
                    wuxiaoxuangaoCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        xukeCheck = view.findViewById(R.id.xuke);
        xukeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    xukeCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(licence-flag=1)");
                } else {
                    xukeCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(licence-flag=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        haiguanCheck = view.findViewById(R.id.haiguan);
        haiguanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    haiguanCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(CUSTOMS-FLAG=1)");
                } else {
                    haiguanCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(CUSTOMS-FLAG=1)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        wuxiaokoushenCheck = view.findViewById(R.id.wuxiaokoushen);
        wuxiaokoushenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wuxiaokoushenCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(RI-TYPE=无效口审)");
                } else {
                    wuxiaokoushenCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=无效口审)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
        fushenkoushenCheck = view.findViewById(R.id.fushenkoushen);
        fushenkoushenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fushenkoushenCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(RI-TYPE=复审口审)");
                } else {
                    fushenkoushenCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=复审口审)");
                }
                String query = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                prefEditor.putString("flag", query);
                prefEditor.commit();
            }
        });
    }


    /**
     * The option order matters: applyFilterOption switches on these positions. Sort options 0, 1
     * and 2 map to "VL", "PD" and "". Display options 0, 1 and 2 map to the list, text and image
     * adapters. The first option in each list starts selected.
     */
    private void initTabData() {
        classItems = new ArrayList<>();
        diverseItems = new ArrayList<>();

        FilterOption filterOne = new FilterOption();
        filterOne.setSelected(true);
        filterOne.setTitle("价制度");
        classItems.add(filterOne);

        FilterOption filterTwo = new FilterOption();
        filterTwo.setSelected(false);
        filterTwo.setTitle("公开日");
        classItems.add(filterTwo);

        FilterOption filterThree = new FilterOption();
        filterThree.setSelected(false);
        filterThree.setTitle("相关度");
        classItems.add(filterThree);

        FilterOption filterFour = new FilterOption();
        filterFour.setSelected(true);
        filterFour.setTitle("图文显示");
        diverseItems.add(filterFour);

        FilterOption filterFive = new FilterOption();
        filterFive.setSelected(false);
        filterFive.setTitle("列表显示");
        diverseItems.add(filterFive);

        FilterOption filterSix = new FilterOption();
        filterSix.setSelected(false);
        filterSix.setTitle("多图浏览");
        diverseItems.add(filterSix);

    }

    /**
     * The two date-type boxes behave like a radio pair. Checking one unchecks the other and resets
     * its colour. Unchecking does nothing, so tapping the checked box can leave both unchecked.
     */
    private void initDateFilter(View view) {
        shenqingStartTime = view.findViewById(R.id.et_shenqing_start_time);
        shenqingEndTime = view.findViewById(R.id.et_shenqing_end_time);
        gongkaiStartTime = view.findViewById(R.id.et_gongkai_start_time);
        gongkaiEndTime = view.findViewById(R.id.et_gongkai_end_time);
        selectShenqing = view.findViewById(R.id.select_shenqing);
        selectGongkai = view.findViewById(R.id.select_gongkai);
        editShenqing = view.findViewById(R.id.edit_shenqing);
        editGongkai = view.findViewById(R.id.edit_gongkai);

        selectShenqing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectShenqing.setTextColor(Color.parseColor("#12A8BC"));
                    selectGongkai.setChecked(false);
                    selectGongkai.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        selectGongkai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectGongkai.setTextColor(Color.parseColor("#12A8BC"));
                    selectShenqing.setChecked(false);
                    selectShenqing.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * position indexes patentList directly, which holds for every adapter because they all share
     * it. A scheme prefix is added in front of the stored image path.
     */
    private void openPatentDetail(int position) {
        Intent intent = new Intent(context, PatentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pn", patentList.get(position).getPatentNumber());
        bundle.putString("tio", patentList.get(position).getTitle());
        bundle.putString("pd", patentList.get(position).getPublishDate());
        bundle.putString("pnc", patentList.get(position).getCountryCode());
        bundle.putString("image", "http://" + patentList.get(position).getImagePath());
        bundle.putString("pdfUrl", patentList.get(position).getPdfUrl());
        bundle.putLong("pdfSize", patentList.get(position).getPdfSize());
        bundle.putString("status", patentList.get(position).getStatus());
        bundle.putString("ap_or", patentList.get(position).getApplicant());
        bundle.putString("an", patentList.get(position).getApplicationNumber());
        bundle.putString("pdy", patentList.get(position).getPublishYear());
        bundle.putBoolean("favorite", patentList.get(position).isFavorited());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Requests the top 10 applicant facet entries for the current scope and stored filterQuery.
     * The "data" string is split on ";;;" with empty pieces dropped, so "A;;;B;;;" gives ["A",
     * "B"]. Failures are silent, and the drawer buttons then stay hidden.
     */
    private void loadApplicantList() {
        ApiService2.getInstance()
                .getFacetStatistics(searchScope,
                        prefs.getString("filterQuery", ""),
                        "APTT", fieldType, "10", new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String response) {
                        needLogin = isSessionExpired(response, needLogin);
                        if (needLogin) {
                            navigateTo(getActivity(), LoginActivity.class);
                            return;
                        }
                        Map<String, String> map = JsonParser.parseToMap(response);
                        String applicantName = map.get("data");
                        final List<String> names = new ArrayList<String>();
                        HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
                        if (applicantName.length() > 0) {
                            String applicants[] = applicantName.split(";;;");
                            for (int i = 0; i < applicants.length; i++) {
                                if (applicants[i].length() > 0) {
                                    names.add(applicants[i]);
                                }
                            }
                        }
                        for (int i = 0; i < names.size(); i++) {
                            isSelected.put(i, false);
                        }
                        // The adapter gets a fresh all-false map, while the click handler below
                        // toggles classChecked.
                        applicantAdapter.setData(names, isSelected);
                        confirmLib.setVisibility(View.VISIBLE);
                        clearAllLib.setVisibility(View.VISIBLE);
                        // A reload forgets earlier applicant picks in memory, but "apor" keeps its
                        // stored text until the next tap rewrites it.
                        applicantFilters.clear();
                        applicantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each tap toggles one applicant and stores the join. For example,
                                // tapping A and then B stores "(ap=A) or (ap=B)".
                                if (classChecked.get(position)) {
                                    applicantFilters.remove("(ap=" + names.get(position) + ")");
                                    classChecked.put(position, false);
                                } else if (!classChecked.get(position)) {
                                    classChecked.put(position, true);
                                    applicantFilters.add("(ap=" + names.get(position) + ")");
                                    classChecked.put(position, true);
                                }
                                applicantAdapter.notifyDataSetChanged();
                                String query = TextUtils.join(" or ", applicantFilters);
                                prefEditor.putString("apor", query);
                                prefEditor.commit();
                            }
                        });
                    }
                });
    }

    /**
     * Requests up to 120 country facet codes. On a non-empty success it clears and refills the
     * four nation lists in place, so the grid adapter and the drawer popup keep seeing the same
     * list objects. It also resets the country popup's names and countryFilters.
     */
    private void loadCountryList() {
        LogUtil.v("=loadNation=" + prefs.getString("filterQuery", ""));
        ApiService2.getInstance().getFacetStatistics(searchScope, prefs.getString("filterQuery", ""), "PNC", fieldType, "120", new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }

            @Override
            public void onNext(final String response) {
                needLogin = isSessionExpired(response, needLogin);
                if (needLogin) {
                    navigateTo(getActivity(), LoginActivity.class);
                    return;
                }
                Map<String, String> resultMap = JsonParser.parseToMap(response);
                if (Boolean.parseBoolean(resultMap.get("success"))) {
                    String datas = resultMap.get("data");
                    if (datas.length() > 0) {
                        String[] nations = datas.split(";;;");
                        final List<String> names = new ArrayList<String>();
                        topNations.clear();
                        allNationsList.clear();
                        allNationsFull.clear();
                        selectedNations.clear();
                        HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
                        for (int i = 0; i < nations.length; i++) {
                            if (!nations[i].contains("cn") || !nations[i].equals(" ")) {
                                names.add(nations[i]);
                                NationBean.NationItem nat1 = new NationBean.NationItem();
                                nat1.setSelected(false);
                                nat1.setCode(nations[i]);
                                NationBean.NationItem nat2 = new NationBean.NationItem();
                                nat2.setSelected(false);
                                nat2.setCode(nations[i]);
                                NationBean.NationItem nat3 = new NationBean.NationItem();
                                nat3.setSelected(false);
                                nat3.setCode(nations[i]);

                                allNationsFull.add(nat1);
                                // For 20 codes this leaves 3 top entries, 18 grid entries (17
                                // codes plus the catch-all cell at index 17) and all 20 in the
                                // full list. With 17 or fewer codes no catch-all cell is added.
                                if (i < 3) {
                                    topNations.add(nat3);
                                }
                                if (i < 17) {
                                    allNationsList.add(nat3);
                                }
                                if (i == 17) {
                                    NationBean.NationItem nat4 = new NationBean.NationItem();
                                    nat4.setSelected(false);
                                    nat4.setCode("全部国别...");
                                    allNationsList.add(nat4);
                                }
                            }
                        }
                        for (int i = 0; i < names.size(); i++) {
                            isSelected.put(i, false);
                        }
                        // The grid returns to the collapsed list; nationExpanded is not reset
                        // here.
                        nationGridAdapter.setNewData(topNations);
                        countryAdapter.setData(names, isSelected);
                        countryFilters.clear();
                        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Uses the same clause forms as confirmLib, chosen by code length:
                                // one character or two. Any other length toggles the check mark
                                // but changes no clause.
                                if (countryChecked.get(position)) {
                                    countryChecked.put(position, false);
                                    countryAdapter.notifyDataSetChanged();
                                    if (names.get(position).length() == 1) {
                                        countryFilters.remove("((pn=cn) and (pt =" + names.get(position) + "))");
                                    } else if (names.get(position).length() == 2) {
                                        countryFilters.remove("(pn = " + names.get(position) + ")");
                                    }
                                } else if (!countryChecked.get(position)) {
                                    countryChecked.put(position, true);
                                    countryAdapter.notifyDataSetChanged();
                                    if (names.get(position).length() == 1) {
                                        countryFilters.add("((pn=cn) and (pt =" + names.get(position) + "))");
                                    } else if (names.get(position).length() == 2) {
                                        countryFilters.add("(pn = " + names.get(position) + ")");
                                    }
                                }
                                String query = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                                prefEditor.putString("country", query);
                                prefEditor.commit();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a null token. HIDE_NOT_ALWAYS leaves a keyboard that the user opened
     * explicitly.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
