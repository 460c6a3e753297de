/*
 * Shows patent search results twenty per page and lets the user re-sort them, narrow the keyword
 * and pick filters in a right-hand drawer. Each filter widget writes a query fragment into shared
 * preferences under its own key (status, flag, country, apor, adDay, pdDay). initData wraps each
 * non-empty fragment in parentheses and joins them with and into filterQuery. It then sends that
 * to ApiService2.searchPatents along with the keyword, sort field and page. Reloads go through
 * scheduleRefresh, which starts the SpringView refresh; its listener resets to page 0 and calls
 * initData, while load-more increments the page and appends. The applicant and country facet lists
 * are fetched with the current filterQuery when the drawer opens or is cleared. onDestroy blanks
 * every filter key.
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
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.RVPatentListAdapter;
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

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatentListThreeActivity extends BaseActivity {
    /**
     * Activity reference kept as a Context for the adapters, intents, popups and device token
     * lookups built below.
     */
    private Context context = this;

    /**
     * Query text actually sent to the server. It starts as the incoming keyWord extra and becomes
     * originalKeyword plus an all=(...) clause after a secondary search.
     */
    private String keyword = "all";
    /**
     * Keyword as received in onCreate. Secondary searches and the clear button rebuild keyword
     * from this value, so repeated searches replace the extra clause rather than stacking more
     * clauses.
     */
    private String originalKeyword = "all";
    private String fieldType = "";
    private String historyKeyword = "";
    private String dateType = "";
    /**
     * Kept in step by the drawer listener; onKeyDown reads it so Back closes the drawer instead of
     * the screen.
     */
    private boolean drawerOpen;
    /**
     * Result of isSessionExpired for the latest response, with the previous value passed back in.
     * When it is true the handler opens LoginActivity and stops processing that response.
     */
    private boolean sessionExpired;
    private int screenWidth;
    /**
     * Display density used to turn the country popup width of 340 dp into pixels.
     */
    private float screenDensity;

    private EditText secondSearchEdit;
    private ImageView clearSearchButton;
    private TitleLayout titleLayout;
    private TextView resultCountLabel;
    private TextView emptyView;
    private ImageView statusArrowIcon;

    private PopupWindow countryPopup;
    private ImageView countryArrowIcon;
    private TextView nationLabel;
    private TextView confirmLabel;
    private TextView clearAllLabel;
    private MyListView countryListView;
    private ListView countryPopListView;

    /**
     * countryAdapter shows the applicant facet rows inside the drawer; countryPopAdapter shows the
     * country codes inside the country popup.
     */
    private CheckableStringAdapter countryAdapter;
    private CheckableStringAdapter countryPopAdapter;
    /**
     * Per-row checked flags for the applicant list, keyed by row position; the item click listener
     * set in loadApplicantList reads and flips them.
     */
    private HashMap<Integer, Boolean> countryChecked = new HashMap<>();
    /**
     * Per-row checked flags for the country popup list, keyed by row position and flipped by the
     * popup's item click listener.
     */
    private HashMap<Integer, Boolean> countryPopChecked = new HashMap<>();
    private ArrayList<String> countryList = new ArrayList<>();
    private ArrayList<String> popCountryList = new ArrayList<>();

    private RecyclerView patentListView;
    private SpringView refreshView;
    private FloatingActionButton fabButton;

    private CheckBox effectiveCheck, invalidCheck, pendingCheck;
    private CheckBox litigationCheck, reexamCheck, pledgeCheck, transferCheck;
    private CheckBox invalidPetitionCheck, licenseCheck, customsCheck, invalidReviewCheck, reviewPetitionCheck;
    private CheckBox applyDateCheck, publishDateCheck;
    private EditText applyStartEdit, applyEndEdit, publishStartEdit, publishEndEdit;
    private EditText applyNumberEdit, publishNumberEdit;
    private LinearLayout statusLayoutB, statusLayoutC, statusExpandLayout;
    private RelativeLayout nationLayout;
    private LinearLayout nationToggleLayout;
    private ImageView nationExpandIcon;

    /**
     * Zero-based page requested from the server. onRefresh and the sort buttons reset it to 0, and
     * onLoadmore increments it before loading.
     */
    private int pageIndex = 0;
    /**
     * Becomes false once a page comes back with fewer than 20 items; onLoadmore then stops
     * requesting and shows a toast instead.
     */
    private boolean hasMore = true;
    private String loadMode = "";

    /**
     * Sort field sent with every search, always in descending order: VL for the value button, PD
     * for the publication button, empty for relevancy.
     */
    private String sortField = "VL";
    private Button valueSortButton, publicationSortButton, relevancySortButton, filtrateButton;
    private List<PatentItem> patentItems = new ArrayList<>();
    private RVPatentListAdapter patentListAdapter;
    private DrawerLayout filterDrawer;

    /**
     * Status fragments currently checked, each like (status=X), joined with or into the status
     * preference.
     */
    private List<String> statusFilters = new ArrayList<>();
    /**
     * Scratch lists for initData. filterValues holds the six raw preference fragments in a fixed
     * order, and filterParts holds the non-empty ones wrapped in parentheses.
     */
    private List<String> filterValues = new ArrayList<>();
    private List<String> filterParts = new ArrayList<>();
    /**
     * Applicant fragments of the form (ap=name) picked in the drawer list. They are cleared
     * whenever a new applicant facet arrives, because row positions then change meaning.
     */
    private List<String> apFilters = new ArrayList<>();
    /**
     * Country fragments picked in the popup. A two-character code gives (pn = xx), and a
     * one-character code gives ((pn=cn) and (pt =x)).
     */
    private List<String> countryFilters = new ArrayList<>();
    /**
     * Fragments from the legal-event check boxes, joined with or into the flag preference
     * separately from status.
     */
    private List<String> flagFilters = new ArrayList<>();
    /**
     * Reused buffer for the readable country names shown in nationLabel after the popup is
     * confirmed.
     */
    private StringBuffer nationSummary = new StringBuffer();

    // 地区筛选组件
    private RecyclerView nationGridView;
    private RecyclerView allNationView;
    private NationGridAdapter nationGridAdapter;
    /**
     * Region grid data. topNations holds the first three facet codes, and allNationItems holds the
     * first seventeen plus a more entry at index 17. allNationItemsFull holds every code, and
     * selectedNationItems holds the picks. The first three objects are shared between topNations
     * and allNationItems, so toggling one shows in both.
     */
    private List<NationBean.NationItem> topNations, allNationItems, allNationItemsFull, selectedNationItems;
    /**
     * False while the grid shows topNations; the toggle row flips it and swaps the grid data.
     */
    private boolean nationExpanded = false;

    /**
     * Search mode taken from the launching intent and passed as the first argument of
     * searchPatents.
     */
    private String searchType = "0";

    /**
     * Writes a date-range fragment for paramName under prefKey; only the lengths of the two
     * strings are checked, against eight characters. Both empty clears the key. Both present gives
     * (ad=[S to E]). An empty start uses 10000101 as the lower bound, and an empty end uses
     * DateUtil.getToday(). Each accepted case closes the drawer (gravity 5 is Gravity.RIGHT). The
     * non-empty cases also scroll to the top and schedule a reload.
     */
    private void applyDateFilter(String paramName, String prefKey, String startDate, String endDate) {
        if (startDate.length() == 0 && endDate.length() == 0) {
            this.editor.putString(prefKey, "");
            this.editor.commit();
            this.filterDrawer.closeDrawer(5);
        } else if (startDate.length() == 8 && endDate.length() == 8) {
            this.editor.putString(prefKey, "(" + paramName + "=[" + startDate + " to " + endDate + "])");
            this.editor.commit();
            this.filterDrawer.closeDrawer(5);
            this.patentListView.scrollToPosition(0);
            this.scheduleRefresh();
        } else if (startDate.length() == 0 && endDate.length() == 8) {
            this.editor.putString(prefKey, "(" + paramName + "=[10000101 to " + endDate + "])");
            this.editor.commit();
            this.filterDrawer.closeDrawer(5);
            this.patentListView.scrollToPosition(0);
            this.scheduleRefresh();
        } else if (startDate.length() == 8 && endDate.length() == 0) {
            // Open end: the range runs from the given start up to whatever DateUtil.getToday()
            // returns when confirm is pressed.
            this.editor.putString(prefKey, "(" + paramName + "=[" + startDate + " to " + DateUtil.getToday() + "])");
            this.editor.commit();
            this.filterDrawer.closeDrawer(5);
            this.patentListView.scrollToPosition(0);
            this.scheduleRefresh();
        } else if (startDate.length() != 8 | endDate.length() != 0) {
            ToastUtils.show("起止日期要类似20080808格式一样");
        }
    }

    /**
     * Defers callFresh until the current thread's queue, the UI thread here, is idle. A refresh
     * asked for during setup or inside a click handler then starts after pending layout and input
     * work, and after the handler's own preference writes. Returning false removes the handler
     * after one run. callFresh drives the SpringView refresh, whose onRefresh resets to page 0 and
     * calls initData.
     */
    private void scheduleRefresh() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshView.callFresh();
                return false;
            }
        });
    }

    private void hideStatusPanel() {
        // 8 is View.GONE, which the expand toggle tests for on row B to tell whether the panel is
        // collapsed.
        statusLayoutB.setVisibility(8);
        statusLayoutC.setVisibility(8);
    }

    /**
     * Looks up the status and legal-event check boxes and gives each one a listener. The listener
     * recolours the label and keeps statusFilters or flagFilters in step with the checked state,
     * rewriting the matching preference on every change. The preference is only read at the next
     * initData, so ticking boxes alone does not reload the list.
     */
    private void bindStatusCheckBoxes() {
        effectiveCheck = findViewById(R.id.youxiao);
        invalidCheck = findViewById(R.id.wuxiao);
        pendingCheck = findViewById(R.id.shenzhong);

        effectiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    effectiveCheck.setTextColor(Color.parseColor("#12A8BC"));
                    // The fragment uses the box's visible text, so the label in the layout is the
                    // value sent to the server.
                    statusFilters.add("(status=" + cb.getText().toString() + ")");
                } else {
                    effectiveCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + cb.getText().toString() + ")");
                }
                // List.toString gives [a, b]; dropping the brackets and turning each comma into or
                // yields, for example, (status=A) or (status=B). An empty list becomes an empty
                // string, which initData skips.
                String joined = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", joined);
                editor.commit();
            }
        });

        invalidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    invalidCheck.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + cb.getText().toString() + ")");
                } else {
                    invalidCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + cb.getText().toString() + ")");
                }
                String joined = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", joined);
                editor.commit();
            }
        });

        pendingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    pendingCheck.setTextColor(Color.parseColor("#12A8BC"));
                    statusFilters.add("(status=" + cb.getText().toString() + ")");
                } else {
                    pendingCheck.setTextColor(Color.parseColor("#000000"));
                    statusFilters.remove("(status=" + cb.getText().toString() + ")");
                }
                String joined = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("status", joined);
                editor.commit();
            }
        });

        // Legal-event boxes add fixed fragments rather than their label text, and are or-ed
        // together under the flag key.
        litigationCheck = findViewById(R.id.susong);
        litigationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    litigationCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(lgi-flag=1)");
                } else {
                    litigationCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(lgi-flag=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        reexamCheck = findViewById(R.id.fushen);
        reexamCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    reexamCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    reexamCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        pledgeCheck = findViewById(R.id.zhiya);
        pledgeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    pledgeCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(plege-flag=1)");
                } else {
                    pledgeCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(plege-flag=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        transferCheck = findViewById(R.id.zhuanrang);
        transferCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    transferCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(assign-flag= 1)");
                } else {
                    transferCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(assign-flag= 1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        invalidPetitionCheck = findViewById(R.id.wuxiaoxuangao);
        invalidPetitionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    invalidPetitionCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(ree-flag=1)");
                } else {
                    invalidPetitionCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(ree-flag=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        licenseCheck = findViewById(R.id.xuke);
        licenseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    licenseCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(licence-flag=1)");
                } else {
                    licenseCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(licence-flag=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        customsCheck = findViewById(R.id.haiguan);
        customsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    customsCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(CUSTOMS-FLAG=1)");
                } else {
                    customsCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(CUSTOMS-FLAG=1)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        // This box and the next filter on RI-TYPE with a fixed value, unlike the other legal-event
        // boxes, which test a flag field equal to 1.
        invalidReviewCheck = findViewById(R.id.wuxiaokoushen);
        invalidReviewCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    invalidReviewCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(RI-TYPE=无效口审)");
                } else {
                    invalidReviewCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=无效口审)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });

        reviewPetitionCheck = findViewById(R.id.fushenkoushen);
        reviewPetitionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    reviewPetitionCheck.setTextColor(Color.parseColor("#12A8BC"));
                    flagFilters.add("(RI-TYPE=复审口审)");
                } else {
                    reviewPetitionCheck.setTextColor(Color.parseColor("#000000"));
                    flagFilters.remove("(RI-TYPE=复审口审)");
                }
                String joined = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("flag", joined);
                editor.commit();
            }
        });
    }

    /**
     * Binds the date and number inputs and makes the two date-type boxes exclusive: checking one
     * unchecks the other. Unchecking a box does nothing else, so both may end up unchecked. Within
     * this class the number fields are only emptied, by the clear-all label.
     */
    private void bindApplyDateCheckBoxes() {
        applyStartEdit = findViewById(R.id.et_shenqing_start_time);
        applyEndEdit = findViewById(R.id.et_shenqing_end_time);
        publishStartEdit = findViewById(R.id.et_gongkai_start_time);
        publishEndEdit = findViewById(R.id.et_gongkai_end_time);
        applyDateCheck = findViewById(R.id.select_shenqing);
        publishDateCheck = findViewById(R.id.select_gongkai);
        applyNumberEdit = findViewById(R.id.edit_shenqing);
        publishNumberEdit = findViewById(R.id.edit_gongkai);

        applyDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    applyDateCheck.setTextColor(Color.parseColor("#12A8BC"));
                    // setChecked(false) re-enters the other box's listener with checked false,
                    // which does nothing there, so the other box's colour is reset here instead.
                    publishDateCheck.setChecked(false);
                    publishDateCheck.setTextColor(Color.parseColor("#000000"));
                }
            }
        });

        publishDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    publishDateCheck.setTextColor(Color.parseColor("#12A8BC"));
                    applyDateCheck.setChecked(false);
                    applyDateCheck.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * Fetches the top 10 applicants (facet field APTT) for the current keyword and filterQuery and
     * loads them into the drawer list. The data is one string with entries separated by ;;;, so
     * a;;;b;;; gives [a, b] because empty pieces are dropped. Errors are ignored and the previous
     * rows stay.
     */
    private void loadApplicantList() {
        ApiService2.getInstance().getFacetStatistics(keyword, sharedPreferences.getString("filterQuery", ""), "APTT", fieldType, "10", new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String response) {
                sessionExpired = isSessionExpired(response, sessionExpired);
                if (sessionExpired) {
                    navigateTo(PatentListThreeActivity.this, LoginActivity.class);
                    return;
                }
                // JsonParser.parseToMap yields the data field as a string. An empty string leaves
                // the list empty but still reveals the confirm and clear labels.
                String rawData = JsonParser.parseToMap(response).get("data");
                List applicants = new ArrayList();
                HashMap checked = new HashMap();
                if (rawData.length() > 0) {
                    String[] parts = rawData.split(";;;");
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() > 0) {
                            applicants.add(parts[i]);
                        }
                    }
                }
                for (int i = 0; i < applicants.size(); i++) {
                    checked.put(i, false);
                }
                // The new rows go to the adapter together with a fresh checked map in which each
                // flag is false.
                countryAdapter.setData(applicants, checked);
                // 0 is View.VISIBLE; initView hides these labels until the first applicant facet
                // arrives.
                confirmLabel.setVisibility(0);
                clearAllLabel.setVisibility(0);
                // The apor preference itself was already blanked by whichever button started this
                // request.
                apFilters.clear();
                countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Toggles the row, adds or removes its (ap=name) fragment to match, and
                        // redraws. Every chosen applicant is then saved, or-joined, under apor,
                        // for example (ap=X) or (ap=Y). The flags read here come from the
                        // countryChecked field map that the adapter was constructed with.
                        if (countryChecked.get(position)) {
                            apFilters.remove("(ap=" + applicants.get(position) + ")");
                            countryChecked.put(position, false);
                        } else if (!countryChecked.get(position)) {
                            countryChecked.put(position, true);
                            apFilters.add("(ap=" + applicants.get(position) + ")");
                            countryChecked.put(position, true);
                        }
                        countryAdapter.notifyDataSetChanged();
                        String joined = TextUtils.join(" or ", apFilters);
                        editor.putString("apor", joined);
                        editor.commit();
                    }
                });
            }
        });
    }

    /**
     * Fetches up to 120 country facets (field PNC) for the current query and fills both the region
     * grid lists and the country popup list from the ;;;-separated data. A success field that does
     * not parse as true, or empty data, leaves every list untouched. The popup's item listener
     * then maintains countryFilters and the country preference.
     */
    private void loadCountryList() {
        LogUtil.v("=loadNation=" + sharedPreferences.getString("filterQuery", ""));
        ApiService2.getInstance().getFacetStatistics(keyword, sharedPreferences.getString("filterQuery", ""), "PNC", fieldType, "120", new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            }

            @Override
            public void onNext(String response) {
                sessionExpired = isSessionExpired(response, sessionExpired);
                if (sessionExpired) {
                    navigateTo(PatentListThreeActivity.this, LoginActivity.class);
                    return;
                }
                Map parsed = JsonParser.parseToMap(response);
                if (Boolean.parseBoolean((String) parsed.get("success"))) {
                    String rawData = (String) parsed.get("data");
                    if (rawData.length() > 0) {
                        String[] parts = rawData.split(";;;");
                        List codes = new ArrayList();
                        // The grid lists are cleared in place rather than replaced, because
                        // nationGridAdapter and the drawer popup were constructed with these same
                        // list objects.
                        topNations.clear();
                        allNationItems.clear();
                        allNationItemsFull.clear();
                        HashMap checked = new HashMap();
                        for (int i = 0; i < parts.length; i++) {
                            if (!parts[i].contains("cn") || !parts[i].equals(" ")) {
                                codes.add(parts[i]);

                                // Separate objects go into the full list and into the grid lists,
                                // so a selection flag in allNationItemsFull is independent of the
                                // grid cell for the same code.
                                NationBean.NationItem gridFull = new NationBean.NationItem();
                                gridFull.setSelected(false);
                                gridFull.setCode(parts[i]);

                                NationBean.NationItem gridTop = new NationBean.NationItem();
                                gridTop.setSelected(false);
                                gridTop.setCode(parts[i]);

                                NationBean.NationItem gridAll = new NationBean.NationItem();
                                gridAll.setSelected(false);
                                gridAll.setCode(parts[i]);

                                allNationItemsFull.add(gridFull);

                                // With 25 codes, for example, indexes 0 to 2 also go to topNations
                                // and 0 to 16 go to allNationItems. At index 17 a 全部国别... entry is
                                // added instead, giving 18 grid items whose last one opens the
                                // full popup. With 17 or fewer codes that entry does not exist.
                                if (i < 3) {
                                    topNations.add(gridAll);
                                }
                                if (i < 17) {
                                    allNationItems.add(gridAll);
                                }
                                if (i == 17) {
                                    NationBean.NationItem moreItem = new NationBean.NationItem();
                                    moreItem.setSelected(false);
                                    moreItem.setCode("全部国别...");
                                    allNationItems.add(moreItem);
                                }
                            }
                        }
                        // One false flag per code, keyed by row position to match the popup rows.
                        for (int i = 0; i < codes.size(); i++) {
                            checked.put(i, false);
                        }
                        // After each load the grid shows the three-item list.
                        nationGridAdapter.setNewData(topNations);
                        countryPopAdapter.setData(codes, checked);
                        // Previous country picks are dropped, since positions now index the new
                        // codes.
                        countryFilters.clear();
                        countryPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Flips the row and adds or removes its fragment. A one-character
                                // code becomes ((pn=cn) and (pt =x)), and a two-character code
                                // becomes (pn = xx). A code of any other length changes the check
                                // mark but adds no fragment. The country preference is rewritten
                                // on every tap, before the popup's confirm button is pressed.
                                if (countryPopChecked.get(position)) {
                                    countryPopChecked.put(position, false);
                                    countryPopAdapter.notifyDataSetChanged();
                                    if (((String) codes.get(position)).length() == 1) {
                                        countryFilters.remove("((pn=cn) and (pt =" + codes.get(position) + "))");
                                    } else if (((String) codes.get(position)).length() == 2) {
                                        countryFilters.remove("(pn = " + codes.get(position) + ")");
                                    }
                                } else if (!countryPopChecked.get(position)) {
                                    countryPopChecked.put(position, true);
                                    countryPopAdapter.notifyDataSetChanged();
                                    if (((String) codes.get(position)).length() == 1) {
                                        countryFilters.add("((pn=cn) and (pt =" + codes.get(position) + "))");
                                    } else if (((String) codes.get(position)).length() == 2) {
                                        countryFilters.add("(pn = " + codes.get(position) + ")");
                                    }
                                }
                                String joined = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                                editor.putString("country", joined);
                                editor.commit();
                            }
                        });
                    }
                }
            }
        });
    }

    private void showStatusPanel() {
        // 0 is View.VISIBLE; the expand toggle calls this when row B is GONE.
        statusLayoutB.setVisibility(0);
        statusLayoutC.setVisibility(0);
    }

    /**
     * Builds filterQuery from the six filter preferences and requests page pageIndex of 20
     * results, sorted by sortField in descending order. Page 0 replaces the list and updates the
     * total count label and the empty view; later pages append. Callers set the page first:
     * onRefresh sets it to 0, and onLoadmore increments it.
     */
    private void initData() {
        emptyView.setVisibility(8);
        filterValues.clear();
        filterParts.clear();
        // This order sets the order of the and-joined groups: status, country, applicant,
        // application date, publication date, flags.
        filterValues.add(sharedPreferences.getString("status", ""));
        filterValues.add(sharedPreferences.getString("country", ""));
        filterValues.add(sharedPreferences.getString("apor", ""));
        filterValues.add(sharedPreferences.getString("adDay", ""));
        filterValues.add(sharedPreferences.getString("pdDay", ""));
        filterValues.add(sharedPreferences.getString("flag", ""));

        for (int i = 0; i < filterValues.size(); i++) {
            // Each non-empty value is wrapped once more, so an or-list such as (status=A) or
            // (status=B) stays grouped when it is and-joined with other groups.
            if (filterValues.get(i).length() > 0) {
                filterParts.add("(" + filterValues.get(i) + ")");
            }
        }
        // Joins the groups with "and". For example, ["((status=A))", "((pn = us))"] gives
        // "((status=A)) and ((pn = us))". An empty list gives "".
        String filterQuery = TextUtils.join(" and ", filterParts);
        // Committed before the request so that the facet calls made later from the drawer filter
        // by the same query.
        editor.putString("filterQuery", filterQuery);
        editor.commit();

        Log.i("TAG", "=initData=" + sharedPreferences.getString("filterQuery", "")
                + "=sortField=" + sortField + "=keyWord=" + keyword);

        // Token and secret key come from DeviceUtil on each call. The page size 20 here is the
        // same threshold that hasMore tests.
        ApiService2.getInstance().searchPatents(searchType, keyword, sharedPreferences.getString("filterQuery", ""),
                sortField, "desc", fieldType, "" + pageIndex, "20",
                DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), historyKeyword, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Only stops the refresh or load-more animation; the list keeps its current items.
                refreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onNext(String response) {
                sessionExpired = isSessionExpired(response, sessionExpired);
                if (sessionExpired) {
                    navigateTo(PatentListThreeActivity.this, LoginActivity.class);
                    return;
                }
                LibraryPresenter presenter = new LibraryPresenter();
                PatentListResult result = presenter.parseSearchResponse(response);
                if (!Boolean.parseBoolean(result.getSuccess())) {
                    ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                    return;
                }
                // A full page may have more after it. For example, 20 items keep load-more
                // enabled, while 7 items disable it.
                hasMore = result.getPatents().size() >= 20;
                if (pageIndex == 0) {
                    patentItems.clear();
                    patentItems.addAll(result.getPatents());
                    patentListAdapter.notifyDataSetChanged();
                    if (result.getPatents().size() > 0) {
                        // The total hit count shown is read from the first item of the page; an
                        // empty first page shows 0 and the empty view.
                        resultCountLabel.setText(((PatentItem) result.getPatents().get(0)).getTotalCount() + "");
                        emptyView.setVisibility(8);
                    } else {
                        emptyView.setVisibility(0);
                        resultCountLabel.setText("0");
                    }
                } else {
                    patentItems.addAll(result.getPatents());
                    patentListAdapter.notifyDataSetChanged();
                }
                refreshView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Finds and wires every view: search box, refresh container, result list, sort buttons, filter
     * drawer, country popup, check boxes and region grid. It needs the nation lists to exist
     * already, because the grid adapter and drawer popup are constructed with them; onCreate
     * creates them first.
     */
    private void initView() {
        clearSearchButton = findViewById(R.id.clear_patent_list_edit);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the keyword the screen was opened with, then reloads.
                secondSearchEdit.setText("");
                keyword = originalKeyword;
                scheduleRefresh();
            }
        });

        secondSearchEdit = findViewById(R.id.second_seach_ed);
        // The window token can still be null before the view is attached, and hideKeyboard then
        // does nothing.
        hideKeyboard(secondSearchEdit.getWindowToken());
        secondSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. The keyword is rebuilt from originalKeyword:
                // original X with input Y gives X AND all=(Y), and a second search replaces that
                // clause. Blank or whitespace-only input only shows a toast.
                if (actionId == 3) {
                    if (secondSearchEdit.getText().toString().trim().length() == 0) {
                        ToastUtils.show("请输入内容 ");
                    } else {
                        keyword = originalKeyword + " AND all=(" + secondSearchEdit.getText().toString() + ")";
                        hideKeyboard(view.getWindowToken());
                        scheduleRefresh();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        secondSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is GONE (8) while the box is empty and VISIBLE (0) otherwise.
                clearSearchButton.setVisibility(TextUtils.isEmpty(s.toString()) ? 8 : 0);
            }
        });

        emptyView = findViewById(R.id.empty_view);
        resultCountLabel = findViewById(R.id.patent_list_count);
        statusArrowIcon = findViewById(R.id.yunying_list_all);

        titleLayout = findViewById(R.id.patent_list_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshView = findViewById(R.id.patent_spring);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onLoadmore() {
                if (hasMore) {
                    pageIndex++;
                    loadMode = "load";
                    initData();
                } else {
                    refreshView.onFinishFreshAndLoad();
                    ToastUtils.show("到底了");
                }
            }

            @Override
            public void onRefresh() {
                pageIndex = 0;
                initData();
                loadMode = "refresh";
            }
        });

        refreshView.setFooter(new DefaultFooter(context));
        refreshView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));

        fabButton = findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patentListView.scrollToPosition(0);
            }
        });

        patentListView = findViewById(R.id.patent_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        patentListView.setLayoutManager(layoutManager);

        // The adapter is constructed with patentItems itself, so initData edits that list and
        // calls notifyDataSetChanged rather than handing over new data.
        patentListAdapter = new RVPatentListAdapter(R.layout.patent_list_item, patentItems, this);
        patentListView.setAdapter(patentListAdapter);
        patentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
        });

        valueSortButton = findViewById(R.id.class_value);
        publicationSortButton = findViewById(R.id.class_publication);
        relevancySortButton = findViewById(R.id.class_relevancy);
        filtrateButton = findViewById(R.id.class_filtrate);

        // Each sort button highlights itself, greys the other two, sets sortField and reloads from
        // page 0.
        valueSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueSortButton.setTextColor(Color.parseColor("#12A8BC"));
                publicationSortButton.setTextColor(Color.parseColor("#ababab"));
                relevancySortButton.setTextColor(Color.parseColor("#ababab"));
                sortField = "VL";
                pageIndex = 0;
                scheduleRefresh();
            }
        });

        publicationSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueSortButton.setTextColor(Color.parseColor("#ababab"));
                publicationSortButton.setTextColor(Color.parseColor("#12A8BC"));
                relevancySortButton.setTextColor(Color.parseColor("#ababab"));
                sortField = "PD";
                pageIndex = 0;
                scheduleRefresh();
            }
        });

        relevancySortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueSortButton.setTextColor(Color.parseColor("#ababab"));
                publicationSortButton.setTextColor(Color.parseColor("#ababab"));
                relevancySortButton.setTextColor(Color.parseColor("#12A8BC"));
                sortField = "";
                pageIndex = 0;
                scheduleRefresh();
            }
        });

        filtrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawer blanks the applicant preference and refetches the applicant
                // and country facets with the current filterQuery. 8388613 is Gravity.END.
                editor.putString("apor", "");
                editor.commit();
                filterDrawer.openDrawer(8388613);
                loadApplicantList();
                loadCountryList();
            }
        });

        // 筛选抽屉
        filterDrawer = findViewById(R.id.drawerLayout);
        // 1 is LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open and only opens through
        // openDrawer from the filter button.
        filterDrawer.setDrawerLockMode(1);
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
                drawerOpen = false;
                // Hides any keyboard left up by the date or number fields inside the drawer.
                KeyboardUtil.hideSoftInput((Activity) context);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        nationLabel = findViewById(R.id.tv_nation_lib);

        // 国家弹窗
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popaplistview, null);
        Button cancelBtn = popupView.findViewById(R.id.cancle_country);
        // Cancel clears the country fragment and the stored filterQuery, then refetches country
        // facets, which now run unfiltered. The popup stays open, and countryFilters is emptied
        // when the new facet list arrives.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("country", "");
                editor.putString("filterQuery", "");
                nationLabel.setText("");
                editor.commit();
                loadCountryList();
            }
        });

        Button confirmBtn = popupView.findViewById(R.id.listviewsubmit);
        // Confirm stores the or-joined country fragments, then turns them back into readable names
        // for nationLabel by stripping the query syntax.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryPopup.dismiss();
                String joined = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", joined);
                editor.commit();
                // Trace: (pn = us) or ((pn=cn) and (pt =1)) becomes us,cn1 after removing or,
                // spaces, pn, pt, brackets, = and and. It becomes us,1 once cn is removed. Each
                // piece then goes through CountryNameUtil.getCountryName, and the names are joined
                // with spaces.
                String labelText = joined.replace("or", ",").replace(" ", "").replace("pn", "").replace("pt", "")
                        .replace("(", "").replace(")", "").replace("=", "").replace("and", "").replace("cn", "");
                if (labelText.length() > 0) {
                    nationSummary.setLength(0);
                    String[] nationCodes = labelText.split(",");
                    for (String code : nationCodes) {
                        nationSummary.append(CountryNameUtil.getCountryName(code) + " ");
                    }
                    nationLabel.setText(nationSummary.toString());
                } else {
                    nationLabel.setText("");
                }
            }
        });

        countryPopListView = popupView.findViewById(R.id.poplistview);
        // The popup adapter starts with the empty popCountryList; loadCountryList later supplies
        // real codes through setData.
        countryPopAdapter = new CheckableStringAdapter(popCountryList, context, countryPopChecked);
        countryPopListView.setAdapter(countryPopAdapter);

        confirmLabel = findViewById(R.id.confirm_lib);
        // Confirm and clear-all stay INVISIBLE (4) until the applicant facet response shows them.
        confirmLabel.setVisibility(4);
        clearAllLabel = findViewById(R.id.clearall_lib);
        clearAllLabel.setVisibility(4);

        bindStatusCheckBoxes();
        bindApplyDateCheckBoxes();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenDensity = dm.density;

        // The width is 340 dp in pixels; for example, density 3.0 gives 1020 px. -1 is
        // MATCH_PARENT for the height. Being focusable lets the popup take focus and key events.
        countryPopup = new PopupWindow(popupView, (int) (340.0f * screenDensity), -1);
        countryPopup.setFocusable(true);
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                countryArrowIcon.setImageResource(R.drawable.arrows_down);
            }
        });

        ColorDrawable bgColor = new ColorDrawable(Color.parseColor("#ffffff"));
        countryPopup.setBackgroundDrawable(bgColor);
        countryPopup.setAnimationStyle(R.style.mypopwindow_anim_style);

        countryAdapter = new CheckableStringAdapter(countryList, context, countryChecked);
        countryListView = findViewById(R.id.pop_listview);
        countryListView.setAdapter(countryAdapter);

        // Clear-all blanks every filter preference, resets the inputs and refetches both facets.
        // Unchecking each box fires its listener, which removes its fragment and rewrites status
        // or flag from the now shorter list; boxes that are already unchecked fire nothing. The
        // application-date type becomes selected again. The result list is not reloaded here.
        clearAllLabel.setOnClickListener(new View.OnClickListener() {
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
                applyDateCheck.setChecked(true);
                publishDateCheck.setChecked(false);
                publishNumberEdit.setText("");
                applyNumberEdit.setText("");
                nationLabel.setText("");
                applyStartEdit.setText("");
                applyEndEdit.setText("");
                publishStartEdit.setText("");
                publishEndEdit.setText("");
                effectiveCheck.setChecked(false);
                invalidCheck.setChecked(false);
                pendingCheck.setChecked(false);
                litigationCheck.setChecked(false);
                customsCheck.setChecked(false);
                transferCheck.setChecked(false);
                invalidReviewCheck.setChecked(false);
                reviewPetitionCheck.setChecked(false);
                reexamCheck.setChecked(false);
                pledgeCheck.setChecked(false);
                invalidPetitionCheck.setChecked(false);
                licenseCheck.setChecked(false);
                loadApplicantList();
                loadCountryList();
            }
        });

        confirmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies both date ranges, then always schedules a reload, so status,
                // flag, country and applicant choices take effect even when no date was entered.
                // applyDateFilter runs before the highlight check, so newly written dates count.
                // The filter button turns teal when any of the six keys holds a fragment and grey
                // otherwise.
                if (applyDateCheck.isChecked()) {
                    dateType = "ad";
                } else if (publishDateCheck.isChecked()) {
                    dateType = "pd";
                }
                applyDateFilter("ad", "adDay", applyStartEdit.getText().toString(), applyEndEdit.getText().toString());
                applyDateFilter("pd", "pdDay", publishStartEdit.getText().toString(), publishEndEdit.getText().toString());
                scheduleRefresh();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (sharedPreferences.getString("apor", "").length() > 0
                        || sharedPreferences.getString("country", "").length() > 0
                        || sharedPreferences.getString("flag", "").length() > 0
                        || sharedPreferences.getString("status", "").length() > 0
                        || sharedPreferences.getString("adDay", "").length() > 0
                        || sharedPreferences.getString("pdDay", "").length() > 0) {
                    filtrateButton.setTextColor(Color.parseColor("#12A8BC"));
                } else {
                    filtrateButton.setTextColor(Color.parseColor("#ababab"));
                }
            }
        });

        statusLayoutB = findViewById(R.id.yunying_status_b);
        statusLayoutC = findViewById(R.id.yunying_status_c);
        statusExpandLayout = findViewById(R.id.expand_status);
        statusExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel state is read from row B's visibility rather than from a flag; GONE
                // means collapsed.
                if (statusLayoutB.getVisibility() == 8) {
                    showStatusPanel();
                    statusArrowIcon.setImageResource(R.drawable.arrows_up);
                } else {
                    hideStatusPanel();
                    statusArrowIcon.setImageResource(R.drawable.arrows_down);
                }
            }
        });

        nationExpandIcon = findViewById(R.id.nation_expand_imag);
        nationLayout = findViewById(R.id.rl_nation);
        nationToggleLayout = findViewById(R.id.nation_lib);
        nationToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the grid between the short list and the long list and sets the arrow to
                // match.
                if (!nationExpanded) {
                    nationExpandIcon.setImageResource(R.drawable.arrows_up);
                    nationGridAdapter.setNewData(allNationItems);
                } else {
                    nationExpandIcon.setImageResource(R.drawable.arrows_down);
                    nationGridAdapter.setNewData(topNations);
                }
                nationExpanded = !nationExpanded;
            }
        });

        nationLayout = findViewById(R.id.rl_nation);
        nationGridView = findViewById(R.id.rv_nation_lib);
        nationGridAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, topNations, context);
        GridLayoutManager gridManager = new GridLayoutManager(context, 3);
        nationGridView.setLayoutManager(gridManager);
        nationGridView.setAdapter(nationGridAdapter);

        // The drawer popup is constructed with the full code list and the selection list. On
        // confirm, its selection replaces selectedNationItems, and grid cells are marked by
        // matching code; picking a code marks its cell only if that code is among the first
        // seventeen.
        CustomDrawerPopupView popupCustom = new CustomDrawerPopupView(context, allNationItemsFull, selectedNationItems);
        popupCustom.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {
            @Override
            public void onSelectionChanged(String action, List<NationBean.NationItem> selectedItems) {
                switch (action) {
                    case "confirm":
                        selectedNationItems = selectedItems;
                        for (int i = 0; i < allNationItems.size(); i++) {
                            allNationItems.get(i).setSelected(false);
                            for (int j = 0; j < selectedNationItems.size(); j++) {
                                if (selectedNationItems.get(j).getCode().equals(allNationItems.get(i).getCode())) {
                                    allNationItems.get(i).setSelected(true);
                                }
                            }
                        }
                        nationGridAdapter.notifyDataSetChanged();
                        break;
                    case "clear":
                        // Clear unmarks every grid cell in both grid lists and redraws.
                        for (int i = 0; i < allNationItems.size(); i++) {
                            allNationItems.get(i).setSelected(false);
                        }
                        for (int i = 0; i < topNations.size(); i++) {
                            topNations.get(i).setSelected(false);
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
                // Index 17 is the 全部国别... entry, which exists only in the expanded list. Before
                // the side popup opens, each selected grid cell is added to selectedNationItems
                // unless its code is already there, and the same index in allNationItemsFull is
                // marked selected. The indexes line up because both lists were filled in facet
                // order for the first seventeen codes.
                if (position == 17) {
                    for (int i = 0; i < allNationItems.size(); i++) {
                        if (allNationItems.get(i).isSelected()) {
                            boolean found = true;
                            for (int j = 0; j < selectedNationItems.size(); j++) {
                                if (selectedNationItems.get(j).getCode().equals(allNationItems.get(i).getCode())) {
                                    found = false;
                                }
                            }
                            if (found) {
                                selectedNationItems.add(allNationItems.get(i));
                            }
                            for (int j = 0; j < allNationItemsFull.size(); j++) {
                                if (allNationItemsFull.get(j).getCode().equals(allNationItems.get(i).getCode())) {
                                    allNationItemsFull.get(i).setSelected(true);
                                }
                            }
                        }
                    }
                    popupCustom.setData(allNationItemsFull);
                    // XPopup shows the custom view as a right-side panel with a status-bar shadow.
                    new XPopup.Builder(context)
                            .popupPosition(com.lxj.xpopup.enums.PopupPosition.Right)
                            .hasStatusBarShadow(true)
                            .asCustom(popupCustom)
                            .show();
                } else {
                    // Other cells toggle both the grid item and the full-list item at the same
                    // position, relying on that index alignment. The grid item is then added to
                    // selectedNationItems, or entries with its code are removed. In the collapsed
                    // view, positions 0 to 2 hit the same objects, since topNations shares them
                    // with allNationItems.
                    allNationItemsFull.get(position).setSelected(!allNationItemsFull.get(position).isSelected());
                    allNationItems.get(position).setSelected(!allNationItems.get(position).isSelected());
                    if (allNationItems.get(position).isSelected()) {
                        selectedNationItems.add(allNationItems.get(position));
                    } else {
                        for (int k = 0; k < selectedNationItems.size(); k++) {
                            if (allNationItems.get(position).getCode().equals(selectedNationItems.get(k).getCode())) {
                                selectedNationItems.remove(k);
                            }
                        }
                    }
                    nationGridAdapter.notifyDataSetChanged();
                }
            }
        });

        allNationView = findViewById(R.id.rv_all_nation);
        nationLabel = findViewById(R.id.tv_nation_lib);
    }

    /**
     * Hides the soft keyboard for the given window token and ignores a null token. Flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(token, 2);
        }
    }

    /**
     * Reads the search parameters from the launching intent and remembers the keyword as
     * originalKeyword. It creates the nation lists before initView builds the adapters that hold
     * them, then schedules the first load for when the queue is idle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_list_three);

        // keyWord, fieldType, historyKeyWord and searchType go into every search request; keyword
        // and fieldType also go into the facet requests.
        keyword = getIntent().getStringExtra("keyWord");
        fieldType = getIntent().getStringExtra("fieldType");
        historyKeyword = getIntent().getStringExtra("historyKeyWord");
        searchType = getIntent().getStringExtra("searchType");
        originalKeyword = keyword;

        topNations = new ArrayList<>();
        allNationItems = new ArrayList<>();
        allNationItemsFull = new ArrayList<>();
        selectedNationItems = new ArrayList<>();

        initView();
        scheduleRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanks all seven filter keys so that a later initData, which reads these keys, starts
        // unfiltered.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (key code 4) closes an open drawer and returns without calling super, so the screen
        // stays. Any other key, or Back with the drawer closed, gets the default handling.
        if (keyCode == 4) {
            if (drawerOpen) {
                filterDrawer.closeDrawer(8388613);
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
