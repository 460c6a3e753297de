/*
 * Shows a paged list of patent search results for a keyword passed in the intent, with sort
 * buttons, a second-search box and a right-hand filter drawer. Each filter group (status, flag,
 * country, applicant, application date, publication date) is kept as a query fragment in shared
 * preferences under its own key. initData joins the non-empty fragments with " and" into
 * "filterQuery" before requesting a page of 20 rows. Fresh loads go through refreshListOnIdle,
 * which triggers SpringView's refresh listener, which resets the page and calls initData;
 * load-more advances the page instead. The drawer's facet loaders read the "filterQuery" stored by
 * the last initData, and onDestroy blanks all these keys.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist;

import android.app.Activity;
import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.adapter.NationGridAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.app.cstd.projectlibrary.view.CustomDrawerPopupView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.KeyboardUtil;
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

/**
 * 专利列表页二
 */

public class PatentListTwoActivity extends BaseActivity {
  /**
   * The activity itself; used for adapters, intents and system services, and cast to Activity when
   * the drawer closes.
   */
  private Context context = this;
  /**
   * Overwritten in onCreate by the "keyWord" extra. The second-search box rebuilds it from
   * originalKeyWord, so search clauses never pile up: for base K, searching "x" and then "y" gives
   * "K AND all=(y)", not both clauses.
   */
  private String keyWord = "all";
  /**
   * Base keyword from the intent; both the second search and its clear icon rebuild keyWord from
   * it.
   */
  private String originalKeyWord = "all";
  /**
   * Passed unchanged from the intent extras to every search and facet request; historyKeyWord goes
   * only to searchPatents.
   */
  private String fieldType = "";
  private String historyKeyWord = "";
  /**
   * The list object given to PatentAdapter and read by the row-click handler to build the detail
   * intent.
   */
  private List<PatentItem> patentList = new ArrayList<>();
  /**
   * Maps an applicant row position to its checked state. It is shared with popupStatusAdapter at
   * construction and flipped by the click handler set in loadApFilters.
   */
  private HashMap<Integer, Boolean> selectedApMap = new HashMap<>();
  /**
   * The same per-row checked map for the country list in the nation popup, shared with
   * nationListAdapter.
   */
  private HashMap<Integer, Boolean> selectedNationMap = new HashMap<>();
  /**
   * Zero-based page sent with each search. Refresh and sort changes set it to 0, which makes
   * initData replace the adapter data. Load-more increments it first, so the next page is
   * appended.
   */
  private int pageIndex = 0;
  private PatentAdapter patentAdapter = null;
  private ImageView yunyingListArrow;
  private ImageView clearSearchImage;
  private TitleLayout titleLayout;
  private TextView patentCountText, emptyHintText;
  private ListView patentListView, nationListView;
  private SpringView refreshView;
  private FloatingActionButton scrollTopButton;
  private Button classValueButton, classPublicationButton, classRelevancyButton, classFiltrateButton;
  private LinearLayout statusPanelB, statusPanelC;
  private LinearLayout nationLibLayout, expandStatusLayout;
  private PopupWindow nationPopup;
  private DrawerLayout drawerLayout;
  private ImageView nationArrowImage, nationExpandImage, nationArrowImage2;
  private TextView confirmText, clearAllText, hintText,nationLibText;

  /**
   * Pixels per dp, used to turn the nation popup's 340 dp width into pixels.
   */
  private float screenDensity;
  private int screenWidth;
  private RelativeLayout rlNation;

  private ArrayList<String> apItems = new ArrayList<>();
  private ArrayList<String> nationItems = new ArrayList<>();
  private CheckableStringAdapter popupStatusAdapter;
  /**
   * Sort key sent with "desc". It is "VL" by default and after the value button, "PD" after the
   * publication button, and empty after the relevancy button.
   */
  private String sortField = "VL";
  /**
   * Fragments "(status=<checkbox text>)" from the three status boxes; joined with " or" into the
   * "status" key.
   */
  private List<String> statusFilters = new ArrayList<>();
  /**
   * Scratch lists rebuilt on each initData. The first holds the six stored fragments in fixed
   * order; the second holds only the non-empty ones, each wrapped in parentheses.
   */
  private List<String> filterValues = new ArrayList<>();
  private List<String> filterParts = new ArrayList<>();
  /**
   * "(ap=<name>)" fragments for checked applicants, joined with " or" into "apor"; emptied
   * whenever the applicant list reloads.
   */
  private List<String> apFilters = new ArrayList<>();
  /**
   * Country fragments from the nation popup list; joined into "country" on each click and again on
   * submit.
   */
  private List<String> countryFilters = new ArrayList<>();
  /**
   * Fragments from the nine flag and hearing boxes. They all share the "flag" key, so they OR
   * together, while initData ANDs them with the other groups.
   */
  private List<String> flagFilters = new ArrayList<>();
  /**
   * Reused buffer for the country names shown in nationLibText; reset to length 0 before each
   * fill.
   */
  private StringBuffer nationNamesBuffer = new StringBuffer();

  private MyListView popupListView;
  private CheckBox effectiveCheck, invalidCheck, pendingCheck, litigationCheck, reviewCheck, pledgeCheck, transferCheck, invalidationAppealCheck;
  private CheckBox licenceCheck, customsCheck, invalidationHearingCheck, reexaminationHearingCheck;
  private CheckBox applyDateCheck, publishDateCheck;
  private EditText applyStartDateText, applyEndDateText, publishStartDateText, publishEndDateText, applyEditText, publishEditText, secondSearchEditText;
  private String dateType = "";
  /**
   * False shows hotNationItems in the grid and true shows allNationItems; flipped by the nation
   * header click.
   */
  private boolean nationExpanded = false;
  private RecyclerView nationRecyclerView, allNationRecyclerView;
  /**
   * Allocated in onCreate before initView, because the grid adapter and the drawer popup view are
   * built around these list objects. hotNationItems and allNationItems hold the same item objects
   * for the first three codes, so a selection in one shows in the other. nationSourceItems holds
   * separate objects.
   */
  private List<NationBean.NationItem> hotNationItems, allNationItems, nationSourceItems, selectedNations;
  private NationGridAdapter nationGridAdapter;
  private CheckableStringAdapter nationListAdapter;
  /**
   * Search mode from the "searchType" extra, sent as the first argument of searchPatents.
   */
  private String searchType = "0";


  /**
   * 隐藏状态信息面板
   */
  private void hideStatusPanel() {
    statusPanelB.setVisibility(View.GONE);
    statusPanelC.setVisibility(View.GONE);
  }

  /**
   * Turns one start/end pair into a range clause under storageKey. Only lengths are checked: 8
   * characters counts as a date and 0 as open. Each accepted non-empty case stores the clause,
   * closes the drawer, scrolls to the top and queues a refresh.
   */
  private void applyDateFilter(String dateField, String storageKey, String startDate, String endDate) {
    // Both fields empty removes this range: the key is blanked and the drawer closes, with no
    // refresh queued here.
    if (startDate.length() == 0 && endDate.length() == 0) {
      editor.putString(storageKey, "");
      editor.commit();
      drawerLayout.closeDrawer(Gravity.RIGHT);
      return;
    }
    if (startDate.length() == 8 && endDate.length() == 8) {
      // Both bounds given: for field "ad" with start S and end E this stores "(ad=[S to E])".
      String text1 = "(" + dateField + "=[" + startDate + " to " + endDate + "])";
      editor.putString(storageKey, text1);
      editor.commit();
      drawerLayout.closeDrawer(Gravity.RIGHT);
      patentListView.setSelection(0);
      refreshListOnIdle();
    } else if (startDate.length() == 0 && endDate.length() == 8) {
      // Open start: the fixed lower bound 10000101 stands in, so only the end limits the range.
      String text2 = "(" + dateField + "=[10000101 to " + endDate + "])";
      editor.putString(storageKey, text2);
      editor.commit();
      drawerLayout.closeDrawer(Gravity.RIGHT);
      patentListView.setSelection(0);
      refreshListOnIdle();
    } else if (startDate.length() == 8 && endDate.length() == 0) {
      // Open end: DateUtil.getToday() supplies the upper bound, so the range runs from the start
      // to today.
      String text3 = "(" + dateField + "=[" + startDate + " to " + DateUtil.getToday() + "])";
      editor.putString(storageKey, text3);
      editor.commit();
      drawerLayout.closeDrawer(Gravity.RIGHT);
      patentListView.setSelection(0);
      refreshListOnIdle();
    } else if (startDate.length() != 8 | endDate.length() != 0) {
      ToastUtils.show("起止日期要类似20080808格式一样");
    }
  }

  /**
   * 刷新专利列表（空闲时执行）
   */
  private void refreshListOnIdle() {
    // The handler runs once the main thread's queue has no pending messages, so the refresh comes
    // after work already queued. Returning false removes the handler, so each call refreshes once.
    // callFresh reaches the onRefresh listener set in initView, which resets pageIndex and calls
    // initData.
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        refreshView.callFresh();
        return false;
      }
    });
  } 

  /**
   * 设置状态信息复选框的事件监听
   */
  private void bindStatusCheckBoxes() {
    // These look-ups need the content view set in onCreate. Each listener recolors its box, adds
    // or removes its fragment and rewrites the group's key at once. The stored key therefore
    // follows the boxes on every change, without a confirm step.
    effectiveCheck = findViewById(R.id.youxiao);
    invalidCheck = findViewById(R.id.wuxiao);
    pendingCheck = findViewById(R.id.shenzhong);
    //状态 复选框监听
    effectiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          effectiveCheck.setTextColor(Color.parseColor("#12A8BC"));
          statusFilters.add("(status=" + statusCheckButton.getText().toString() + ")");
        } else {
          effectiveCheck.setTextColor(Color.parseColor("#000000"));
          statusFilters.remove("(status=" + statusCheckButton.getText().toString() + ")");
        }
        // Joins via List.toString: ["(status=A)", "(status=B)"] prints as "[(status=A),
        // (status=B)]". Stripping the brackets and turning "," into " or" gives "(status=A) or
        // (status=B)". An empty list gives "", which blanks the key. A comma inside the box text
        // would also become " or".
        String statusFilter = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("status", statusFilter);
        editor.commit();
      }
    });
    invalidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          invalidCheck.setTextColor(Color.parseColor("#12A8BC"));
          statusFilters.add("(status=" + statusCheckButton.getText().toString() + ")");
        } else {
          invalidCheck.setTextColor(Color.parseColor("#000000"));
          statusFilters.remove("(status=" + statusCheckButton.getText().toString() + ")");
        }
        String statusFilter = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("status", statusFilter);
        editor.commit();
      }
    });
    pendingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          pendingCheck.setTextColor(Color.parseColor("#12A8BC"));
          statusFilters.add("(status=" + statusCheckButton.getText().toString() + ")");
        } else {
          pendingCheck.setTextColor(Color.parseColor("#000000"));
          statusFilters.remove("(status=" + statusCheckButton.getText().toString() + ")");
        }
        String statusFilter = statusFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("status", statusFilter);
        editor.commit();
      }
    });
    litigationCheck = findViewById(R.id.susong);
    litigationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          litigationCheck.setTextColor(Color.parseColor("#12A8BC"));
          // The add and the remove use the same literal because List.remove matches by equals and
          // drops the first equal entry.
          flagFilters.add("(lgi-flag=1)");
        } else {
          litigationCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(lgi-flag=1)");
        }
        // Same join as the status group, written to "flag"; every flag and hearing box rewrites
        // this one key from the shared list.
        String strFlags = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", strFlags);
        editor.commit();
      }
    });
    reviewCheck = findViewById(R.id.fushen);
    reviewCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          reviewCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(ree-flag=1)");
        } else {
          reviewCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(ree-flag=1)");
        }
        String flagFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", flagFilter);
        editor.commit();
      }
    });
    pledgeCheck = findViewById(R.id.zhiya);
    pledgeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          pledgeCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(plege-flag=1)");
        } else {
          pledgeCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(plege-flag=1)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
    transferCheck = findViewById(R.id.zhuanrang);
    transferCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          transferCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(assign-flag= 1)");
        } else {
          transferCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(assign-flag= 1)");
        }
        String flagFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", flagFilter);
        editor.commit();
      }
    });
    invalidationAppealCheck = findViewById(R.id.wuxiaoxuangao);
    invalidationAppealCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          invalidationAppealCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(ree-flag=1)");
        } else {
          invalidationAppealCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(ree-flag=1)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
    licenceCheck = findViewById(R.id.xuke);
    licenceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          licenceCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(licence-flag=1)");
        } else {
          licenceCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(licence-flag=1)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
    customsCheck = findViewById(R.id.haiguan);
    customsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          customsCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(CUSTOMS-FLAG=1)");
        } else {
          customsCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(CUSTOMS-FLAG=1)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
    invalidationHearingCheck = findViewById(R.id.wuxiaokoushen);
    invalidationHearingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          invalidationHearingCheck.setTextColor(Color.parseColor("#12A8BC"));
          // This clause tests the "RI-TYPE" field against the hearing-type text instead of a flag
          // field equal to 1.
          flagFilters.add("(RI-TYPE=无效口审)");
        } else {
          invalidationHearingCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(RI-TYPE=无效口审)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
    reexaminationHearingCheck = findViewById(R.id.fushenkoushen);
    reexaminationHearingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton statusCheckButton, boolean isChecked) {
        if (isChecked) {
          reexaminationHearingCheck.setTextColor(Color.parseColor("#12A8BC"));
          flagFilters.add("(RI-TYPE=复审口审)");
        } else {
          reexaminationHearingCheck.setTextColor(Color.parseColor("#000000"));
          flagFilters.remove("(RI-TYPE=复审口审)");
        }
        String statusFilter = flagFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("flag", statusFilter);
        editor.commit();
      }
    });
  }

  /**
   * 设置申请日和公开日的复选框事件
   * 两个复选框的状态互斥
   */
  private void bindDateCheckBoxes() {
    applyStartDateText = findViewById(R.id.et_shenqing_start_time);
    applyEndDateText = findViewById(R.id.et_shenqing_end_time);
    publishStartDateText = findViewById(R.id.et_gongkai_start_time);
    publishEndDateText = findViewById(R.id.et_gongkai_end_time);
    applyDateCheck = findViewById(R.id.select_shenqing);
    publishDateCheck = findViewById(R.id.select_gongkai);
    applyEditText = findViewById(R.id.edit_shenqing);
    publishEditText = findViewById(R.id.edit_gongkai);
    // The checked box only decides dateType on confirm; the ranges in both pairs of date fields
    // are applied regardless of which box is checked.
    applyDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
          applyDateCheck.setTextColor(Color.parseColor("#12A8BC"));
          // Only the checked transition acts. Unchecking the other box here fires its listener
          // with false, which does nothing, so its color is reset explicitly on the next line.
          publishDateCheck.setChecked(false);
          publishDateCheck.setTextColor(Color.parseColor("#000000"));
        }
      }
    });
    publishDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
          publishDateCheck.setTextColor(Color.parseColor("#12A8BC"));
          applyDateCheck.setChecked(false);
          applyDateCheck.setTextColor(Color.parseColor("#000000"));
        }
      }
    });
  }

  /**
   * 加载申请人列表
   */
  private void loadApFilters() {
    // Asks for up to "10" applicant facets (field "APTT") under the current keyword and the
    // "filterQuery" saved by the last initData, so the list reflects filters already applied. The
    // filter button clears "apor" just before calling this, in step with apFilters being emptied
    // below.
    ApiService2.getInstance().getFacetStatistics(keyWord, sharedPreferences.getString("filterQuery", ""), "APTT", fieldType, "10", new Subscriber<String>() {
      @Override
      public void onNext(String response) {
        String parsed = JsonParser.parseToMap(response).get("data");
        final List<String> statusItems = new ArrayList<>();
        HashMap<Integer, Boolean> statusMap = new HashMap<>();
        String cleaned = parsed;
        if (cleaned.length() > 0) {
          // The data string is a ";;;"-separated list. Empty segments are dropped, so "A;;;;;;B"
          // yields [A, B] and an empty string yields no rows.
          String[] splited = cleaned.split(";;;");
          for (int i = 0; i < splited.length; i++) {
            if (splited[i].length() > 0) {
              statusItems.add(splited[i]);
            }
          }
        }
        // Every new row starts unchecked; the map goes to the adapter along with the rows.
        for (int i = 0; i < statusItems.size(); i++) {
          statusMap.put(i, false);
        }
        popupStatusAdapter.setData(statusItems, statusMap);
        // Confirm and clear-all start invisible and are shown only after an applicant response
        // arrives.
        confirmText.setVisibility(View.VISIBLE);
        clearAllText.setVisibility(View.VISIBLE);
        apFilters.clear();
        // The listener closes over this response's rows, so positions map to the latest list. A
        // click flips the row's state, adds or removes "(ap=<name>)" and redraws. It then rewrites
        // "apor" as the fragments joined by " or", for example "(ap=A) or (ap=B)".
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedApMap.get(position)) {
              apFilters.remove("(ap=" + statusItems.get(position) + ")");
              selectedApMap.put(position, false);
            } else if (!selectedApMap.get(position)) {
              selectedApMap.put(position, true);
              apFilters.add("(ap=" + statusItems.get(position) + ")");
              selectedApMap.put(position, true);
            }
            popupStatusAdapter.notifyDataSetChanged();
            String statusFilter = TextUtils.join(" or ", apFilters);
            editor.putString("apor", statusFilter);
            editor.commit();
          }
        });
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onCompleted() {
      }
    });
  }

  /**
   * 加载国家专利集合
   */
  private void loadNationFilters() {
    LogUtil.v("=loadNation=" + sharedPreferences.getString("filterQuery", ""));
    // Asks for up to "120" country facets (field "PNC") under the current keyword and the stored
    // "filterQuery". Nothing changes unless "success" parses as true and the data is non-empty.
    // The three nation lists are then cleared and refilled in place, so the adapters holding them
    // see the new items.
    ApiService2.getInstance().getFacetStatistics(keyWord, sharedPreferences.getString("filterQuery", ""), "PNC", fieldType, "120", new Subscriber<String>() {
      @Override
      public void onNext(String response) {
        Map<String, String> map = JsonParser.parseToMap(response);
        Boolean success = Boolean.parseBoolean(map.get("success"));
        if (success) {
          String pnc = map.get("data");
          if (pnc.length() > 0) {
            String[] splited = pnc.split(";;;");
            // This local list shadows the nationItems field; the field only seeds
            // nationListAdapter in initView, and the adapter receives this one through setData.
            final List<String> nationItems = new ArrayList<>();
            hotNationItems.clear();
            allNationItems.clear();
            nationSourceItems.clear();
            HashMap<Integer, Boolean> selected = new HashMap<>();
            for (int i = 0; i < splited.length; i++) {
              if (splited[i].contains("cn")) {
                if (splited[i].equals(" ")) {
                  continue;
                }
              }
              nationItems.add(splited[i]);

              NationBean.NationItem nationItem = new NationBean.NationItem();
              nationItem.setSelected(false);
              nationItem.setCode(splited[i]);
              NationBean.NationItem nationItem1 = new NationBean.NationItem();
              nationItem1.setSelected(false);
              nationItem1.setCode(splited[i]);
              NationBean.NationItem nationItem2 = new NationBean.NationItem();
              nationItem2.setSelected(false);
              nationItem2.setCode(splited[i]);
              // Each code gets its own object in nationSourceItems, separate from the grid's
              // objects, so selection flags are kept in two places.
              nationSourceItems.add(nationItem);
              // Codes 0 to 2 go to hotNationItems and codes 0 to 16 to allNationItems, both as the
              // same object. At index 17 a "全部国别..." entry becomes the eighteenth grid cell, which
              // the grid click handler treats as position 17. With 20 codes: hot 3, all 18, source
              // 20. With 17 or fewer codes no entry is added.
              if (i <= 2) {
                hotNationItems.add(nationItem2);

              }
              if (i < 17) {
                allNationItems.add(nationItem2);
              }
              if (i == 17) {
                NationBean.NationItem nationItem3 = new NationBean.NationItem();
                nationItem3.setSelected(false);
                nationItem3.setCode("全部国别...");
                allNationItems.add(nationItem3);
              }
            }
            for (int i = 0; i < nationItems.size(); i++) {
              selected.put(i, false);
            }
            nationGridAdapter.setNewData(hotNationItems);
            nationListAdapter.setData(nationItems, selected);
            countryFilters.clear();
            nationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedNationMap.get(position)) {
                  selectedNationMap.put(position, false);
                  nationListAdapter.notifyDataSetChanged();
                  if (nationItems.get(position).length() == 1) {
                    countryFilters.remove("((pn=cn) and (pt =" + nationItems.get(position) + "))");
                  } else if (nationItems.get(position).length() == 2) {
                    countryFilters.remove("(pn = " + nationItems.get(position) + ")");
                  }
                } else if (!selectedNationMap.get(position)) {
                  selectedNationMap.put(position, true);
                  nationListAdapter.notifyDataSetChanged();
                  if (nationItems.get(position).length() == 1) {
                    countryFilters.add("((pn=cn) and (pt =" + nationItems.get(position) + "))");
                  } else if (nationItems.get(position).length() == 2) {
                    countryFilters.add("(pn = " + nationItems.get(position) + ")");
                  }
                }
                String statusFilter = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
                editor.putString("country", statusFilter);
                editor.commit();
              }
            });
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        // Unlike the applicant load, a failure here shows a server-unavailable toast.
        ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
      }

      @Override
      public void onCompleted() {
      }
    });
  }

  /**
   * 显示状态信息面板
   */
  private void showStatusPanel() {
    statusPanelB.setVisibility(View.VISIBLE);
    statusPanelC.setVisibility(View.VISIBLE);
  }

  /**
   * 显示国家列表面板
   */
  private void showNationPopup(final PopupWindow popupWindow, ViewGroup parent) {
    // On API 24 and later the height is set to the screen height minus the anchor's visible
    // bottom, so the popup fills the space below the anchor. Earlier versions keep the
    // MATCH_PARENT height given in initView. The arrow flips up here and back down in the dismiss
    // listener.
    if (Build.VERSION.SDK_INT >= 24) {
      Rect visibleFrame = new Rect();
      parent.getGlobalVisibleRect(visibleFrame);
      int popupHeight = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
      popupWindow.setHeight(popupHeight);
      popupWindow.showAsDropDown(parent, 0, 0);
    } else {
      popupWindow.showAsDropDown(parent, 0, 0);
    }
    nationArrowImage.setImageResource(R.drawable.arrows_up);
  }


  /**
   * 初始化数据 刷新专利列表 Init data
   */
  private void initData() {
    emptyHintText.setVisibility(View.GONE);
    int idx;
    // Fragments are read in a fixed order (status, country, apor, adDay, pdDay, flag), and empty
    // ones are skipped so no "()" group reaches the query.
    filterValues.clear();
    filterParts.clear();
    filterValues.add(sharedPreferences.getString("status", ""));
    filterValues.add(sharedPreferences.getString("country", ""));
    filterValues.add(sharedPreferences.getString("apor", ""));
    filterValues.add(sharedPreferences.getString("adDay", ""));
    filterValues.add(sharedPreferences.getString("pdDay", ""));
    filterValues.add(sharedPreferences.getString("flag", ""));
    for (idx = 0; idx < filterValues.size(); idx++) {
      if (filterValues.get(idx).length() > 0) {
        filterParts.add("(" + filterValues.get(idx) + ")");
      }
    }
    // Joins the non-empty groups with " and", each wrapped in its own parentheses. For example
    // status "(status=A) or (status=B)" and country "(pn = us)" give "((status=A) or (status=B))
    // and ((pn = us))". With no filters the result is empty. A comma inside a stored fragment
    // stays.
    String searchFilters = TextUtils.join(" and ", filterParts);
    // The joined query is stored before the request because the facet loaders read "filterQuery"
    // from preferences instead of rebuilding it.
    editor.putString("filterQuery", searchFilters);
    editor.commit();
    LogUtil.v("=initData=" + sharedPreferences.getString("filterQuery", ""));
    // Requests page pageIndex with 20 rows, sorted by sortField descending, sending the device
    // token and secret key from DeviceUtil.
    ApiService2.getInstance().searchPatents(searchType, keyWord, sharedPreferences.getString("filterQuery", ""), sortField, "desc", fieldType, pageIndex + "", "20", DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), historyKeyWord, new Subscriber<String>() {
      @Override
      public void onNext(String response) {
        LogUtil.v(response);
        PatentListResult messageResult = new LibraryPresenter().parseSearchResponse(response);
        boolean success = Boolean.parseBoolean(messageResult.getSuccess());
        if (!success) {
          ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
        } else {
          List<PatentItem> patents = messageResult.getPatents();
          String totalCount;
          // The total comes from the first row's total count; an empty page shows the empty hint
          // and "0".
          if (messageResult.getPatents().size() > 0) {
            totalCount = messageResult.getPatents().get(0).getTotalCount();
            patentCountText.setText("" + totalCount);
            emptyHintText.setVisibility(View.GONE);
          } else {
            emptyHintText.setVisibility(View.VISIBLE);
            patentCountText.setText("0");
          }
          // Page 0 replaces the list; later pages append to it.
          if (pageIndex == 0) {
            patentAdapter.updateData(patents, true);
          } else {
            patentAdapter.updateData(patents, false);
          }
          refreshView.onFinishFreshAndLoad();
        }
      }

      @Override
      public void onError(Throwable error) {
        // Errors only stop the refresh and load-more indicators; the list and count stay as they
        // were.
        refreshView.onFinishFreshAndLoad();
      }

      @Override
      public void onCompleted() {

      }
    });
  }

  /**
   * Looks up views, wires listeners and builds adapters in one pass. Listeners may refer to fields
   * assigned later in this method, since they only run after it returns.
   */
  private void initView() {
    // 顶部搜索栏部分
    clearSearchImage = findViewById(R.id.clear_patent_list_edit);
    clearSearchImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the box drops the second-search clause by restoring the intent keyword, then
        // reloads from page 0.
        secondSearchEditText.setText("");
        keyWord = originalKeyWord;
        refreshListOnIdle();
      }
    });
    secondSearchEditText = findViewById(R.id.second_seach_ed);
    secondSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the IME search action runs a search, and blank input shows a toast. For base K and
        // input x the keyword becomes "K AND all=(x)", using the untrimmed text. Returning false
        // lets the default editor-action handling run too.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (secondSearchEditText.getText().toString().trim().length() == 0) {
            ToastUtils.show("请输入内容 ");
          } else {
            keyWord = originalKeyWord + " AND all=(" + secondSearchEditText.getText().toString() + ")";
            hideKeyboard(textView.getWindowToken());
            refreshListOnIdle();
          }
        }
        return false;
      }
    });
    emptyHintText = findViewById(R.id.empty_hint);
    patentCountText = findViewById(R.id.patent_list_count);
    yunyingListArrow = findViewById(R.id.yunying_list_all);
    titleLayout = findViewById(R.id.patent_list_title);
    titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    //创建下拉刷新 新建刷新
    refreshView = findViewById(R.id.patent_spring);
    refreshView.setType(SpringView.Type.FOLLOW);
    refreshView.setEnable(false);
    // Both callbacks lead into initData; callFresh from refreshListOnIdle arrives at onRefresh.
    refreshView.setListener(new SpringView.OnFreshListener() {
      @Override
      public void onRefresh() {
        pageIndex = 0;
        initData();
      }

      @Override
      public void onLoadmore() {
        pageIndex++;
        initData();
      }
    });
    refreshView.setFooter(new DefaultFooter(context));
    refreshView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));
    scrollTopButton = findViewById(R.id.fabbutton);
    scrollTopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        patentListView.setSelection(0);
      }
    });
    patentListView = findViewById(R.id.patent_listview);
    patentAdapter = new PatentAdapter(context, patentList);
    patentListView.setAdapter(patentAdapter);
    patentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
    });
    scrollTopButton.attachToListView(patentListView);
    classValueButton = findViewById(R.id.class_value);
    classPublicationButton = findViewById(R.id.class_publication);
    classRelevancyButton = findViewById(R.id.class_relevancy);
    classFiltrateButton = findViewById(R.id.class_filtrate);
    // Each sort button highlights itself, greys the other two, sets sortField, resets to page 0
    // and queues a reload; relevancy sends an empty sort field.
    classValueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        classValueButton.setTextColor(Color.parseColor("#12A8BC"));
        classPublicationButton.setTextColor(Color.parseColor("#ababab"));
        classRelevancyButton.setTextColor(Color.parseColor("#ababab"));
        sortField = "VL";
        pageIndex = 0;
        patentAdapter.updateData(patentList, true);
        refreshListOnIdle();
      }
    });
    classPublicationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        classValueButton.setTextColor(Color.parseColor("#ababab"));
        classPublicationButton.setTextColor(Color.parseColor("#12A8BC"));
        classRelevancyButton.setTextColor(Color.parseColor("#ababab"));
        sortField = "PD";
        pageIndex = 0;
        patentAdapter.updateData(patentList, true);
        refreshListOnIdle();
      }
    });
    classRelevancyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        classValueButton.setTextColor(Color.parseColor("#ababab"));
        classPublicationButton.setTextColor(Color.parseColor("#ababab"));
        classRelevancyButton.setTextColor(Color.parseColor("#12A8BC"));
        sortField = "";
        pageIndex = 0;
        patentAdapter.updateData(patentList, true);
        refreshListOnIdle();
      }
    });
    classFiltrateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opening the drawer clears the stored applicant clause and reloads both facet lists under
        // the current "filterQuery", so their contents follow the filters already applied.
        editor.putString("apor", "");
        editor.commit();
        drawerLayout.openDrawer(GravityCompat.END);
        loadApFilters();
        loadNationFilters();
      }
    });
    drawerLayout = findViewById(R.id.drawerLayout);
    // 设置抽屉布局的锁定
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerClosed(View view) {
        // drawerOpen mirrors the drawer for onKeyDown; the keyboard is hidden on close because the
        // drawer holds date fields.
        drawerOpen = false;
        KeyboardUtil.hideSoftInput((Activity) context);
      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override
      public void onDrawerOpened(View drawerView) {
        drawerOpen = true;
      }
    });
    nationLibText = findViewById(R.id.tv_nation_lib);
    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, since it becomes the content of nationPopup below.
    View rlView = layoutInflater.inflate(R.layout.popaplistview, null);
    Button cancelNationButton = rlView.findViewById(R.id.cancle_country);
    cancelNationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Resets the country group and the stored query and clears the label. It then reloads the
        // country list under the empty query, with every row unchecked in a fresh map.
        editor.putString("country", "");
        editor.putString("filterQuery", "");
        nationLibText.setText("");
        editor.commit();
        loadNationFilters();
      }
    });
    Button nationSubmitButton = rlView.findViewById(R.id.listviewsubmit);
    nationSubmitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        nationPopup.dismiss();
        String nationFilters = countryFilters.toString().replace("[", "").replace("]", "").replace(",", " or");
        editor.putString("country", nationFilters);
        editor.commit();
        // Strips the stored query down to codes for the label. For ["(pn = us)", "((pn=cn) and (pt
        // =A))"] the join gives "(pn = us) or ((pn=cn) and (pt =A))". "or" becomes "," and spaces
        // go; then "pn", "pt", "(", ")", "=", "and" and "cn" are removed, leaving "us,A". Each
        // piece is passed to CountryNameUtil.getCountryName.
        String nationFilters1 = nationFilters.replace("or", ",").replace(" ", "");
        String nationFilters2 = nationFilters1;
        nationFilters2 = nationFilters2.replace("pn", "");
        nationFilters2 = nationFilters2.replace("pt", "");
        nationFilters2 = nationFilters2.replace("(", "");
        nationFilters2 = nationFilters2.replace(")", "");
        nationFilters2 = nationFilters2.replace("=", "");
        nationFilters2 = nationFilters2.replace("and", "");
        nationFilters2 = nationFilters2.replace("cn", "");
        if (nationFilters2.length() > 0) {
          nationNamesBuffer.setLength(0);
          String[] cn_array = nationFilters2.split(",");
          for (int i = 0; i < cn_array.length; i++) {
            nationNamesBuffer.append(CountryNameUtil.getCountryName(cn_array[i]) + " ");
          }
          nationLibText.setText(nationNamesBuffer.toString());
        } else {
          nationLibText.setText("");
        }
      }
    });
    nationListView = rlView.findViewById(R.id.poplistview);
    // Starts from the empty nationItems field and selectedNationMap; loadNationFilters supplies
    // the real rows.
    nationListAdapter = new CheckableStringAdapter(nationItems, context, selectedNationMap);
    nationListView.setAdapter(nationListAdapter);
    confirmText = findViewById(R.id.confirm_lib);
    confirmText.setVisibility(View.INVISIBLE);
    clearAllText = findViewById(R.id.clearall_lib);
    clearAllText.setVisibility(View.INVISIBLE);

    bindStatusCheckBoxes();
    bindDateCheckBoxes();

    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    screenDensity = mDisplayMetrics.density;
    // 340 dp wide, so at density 3.0 that is 1020 px. Focusable, so the popup takes focus from the
    // activity while shown.
    nationPopup = new PopupWindow(rlView, (int) (340 * screenDensity), ViewGroup.LayoutParams.MATCH_PARENT);
    nationPopup.setFocusable(true);
    nationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        nationArrowImage.setImageResource(R.drawable.arrows_down);
      }
    });
    ColorDrawable drawable = new ColorDrawable(Color.parseColor("#ffffff"));
    nationPopup.setBackgroundDrawable(drawable);
    nationPopup.setAnimationStyle(R.style.mypopwindow_anim_style);

    popupStatusAdapter = new CheckableStringAdapter(apItems, context, selectedApMap);
    popupListView = findViewById(R.id.pop_listview);
    popupListView.setAdapter(popupStatusAdapter);
    clearAllText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Blanks every filter key and resets the form. Unchecking boxes that were checked fires
        // their listeners, which remove fragments and rewrite "status" and "flag", ending at ""
        // once the lists are empty. The facet lists then reload under the empty query; the patent
        // list itself is not reloaded here.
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
        publishEditText.setText("");
        applyEditText.setText("");
        nationLibText.setText("");

        applyStartDateText.setText("");
        applyEndDateText.setText("");
        publishStartDateText.setText("");
        publishEndDateText.setText("");

        effectiveCheck.setChecked(false);
        invalidCheck.setChecked(false);
        pendingCheck.setChecked(false);
        litigationCheck.setChecked(false);
        customsCheck.setChecked(false);
        transferCheck.setChecked(false);
        invalidationHearingCheck.setChecked(false);
        reexaminationHearingCheck.setChecked(false);
        reviewCheck.setChecked(false);
        pledgeCheck.setChecked(false);
        invalidationAppealCheck.setChecked(false);
        licenceCheck.setChecked(false);

        loadApFilters();
        loadNationFilters();
      }
    });
    confirmText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (applyDateCheck.isChecked()) {
          dateType = "ad";
        } else if (publishDateCheck.isChecked()) {
          dateType = "pd";
        }
        // Both date ranges are written before the refresh below is queued; each accepted non-empty
        // range also queues its own refresh inside applyDateFilter.
        applyDateFilter("ad", "adDay", applyStartDateText.getText().toString(), applyEndDateText.getText().toString());
        applyDateFilter("pd", "pdDay", publishStartDateText.getText().toString(), publishEndDateText.getText().toString());
        refreshListOnIdle();
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager
          .hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Read after applyDateFilter has committed, so the filter button is highlighted if any
        // group is set, date ranges included, and greyed only when all six keys are empty.
        if (sharedPreferences.getString("apor", "").length() <= 0 &&
          sharedPreferences.getString("country", "").length() <= 0 &&
          sharedPreferences.getString("flag", "").length() <= 0 &&
          sharedPreferences.getString("status", "").length() <= 0 &&
          sharedPreferences.getString("adDay", "").length() <= 0 &&
          sharedPreferences.getString("pdDay", "").length() <= 0) {
          classFiltrateButton.setTextColor(Color.parseColor("#ababab"));
        } else {
          classFiltrateButton.setTextColor(Color.parseColor("#12A8BC"));
        }
      }
    });
    statusPanelB = findViewById(R.id.yunying_status_b);
    statusPanelC = findViewById(R.id.yunying_status_c);
    expandStatusLayout = findViewById(R.id.expand_status);
    expandStatusLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The two panels are shown and hidden together, so testing panel B alone decides the
        // state.
        if (statusPanelB.getVisibility() == View.GONE) {
          showStatusPanel();
          yunyingListArrow.setImageResource(R.drawable.arrows_up);
        } else {
          hideStatusPanel();
          yunyingListArrow.setImageResource(R.drawable.arrows_down);
        }
      }
    });
    nationExpandImage = findViewById(R.id.nation_expand_imag);
    rlNation = findViewById(R.id.rl_nation);
    nationLibLayout = findViewById(R.id.nation_lib);
    nationLibLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switches the grid between the three hot codes and the longer list. Both lists share item
        // objects for the first three codes, so those selections survive the switch.
        if (!nationExpanded) {
          nationExpandImage.setImageResource(R.drawable.arrows_up);
          nationGridAdapter.setNewData(allNationItems);

        } else {
          nationExpandImage.setImageResource(R.drawable.arrows_down);
          nationGridAdapter.setNewData(hotNationItems);
        }
        nationExpanded = !nationExpanded;

      }
    });
    rlNation = findViewById(R.id.rl_nation);
    nationRecyclerView = findViewById(R.id.rv_nation_lib);
    nationGridAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, hotNationItems, context);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
    nationRecyclerView.setLayoutManager(gridLayoutManager);
    nationRecyclerView.setAdapter(nationGridAdapter);
    // Built once with nationSourceItems and selectedNations. On "confirm", selectedNations becomes
    // the popup's list and matching codes in allNationItems are marked. On "clear", both grid
    // lists are unmarked.
    final CustomDrawerPopupView drawerPopupView = new CustomDrawerPopupView(context, nationSourceItems, selectedNations);
    drawerPopupView.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {
      @Override
      public void onSelectionChanged(String action, List<NationBean.NationItem> selected) {
        switch (action) {
          case "confirm":
            selectedNations = selected;
            for (int i = 0; i < allNationItems.size(); i++) {
              allNationItems.get(i).setSelected(false);
              for (int j = 0; j < selectedNations.size(); j++) {
                if (selectedNations.get(j).getCode().equals(allNationItems.get(i).getCode())) {
                  allNationItems.get(i).setSelected(true);
                }
              }
            }
            nationGridAdapter.notifyDataSetChanged();
            break;
          case "clear":
            for (int i = 0; i < allNationItems.size(); i++) {
              allNationItems.get(i).setSelected(false);
            }
            for (int i = 0; i < hotNationItems.size(); i++) {
              hotNationItems.get(i).setSelected(false);
            }
            nationGridAdapter.notifyDataSetChanged();
            break;
        }
      }
    });
    nationGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        boolean flag;
        // Position 17 is the appended "全部国别..." cell: grid selections are copied into
        // selectedNations, skipping codes already there, source items are marked and the side
        // popup opens. Any other position toggles the item at that index in nationSourceItems and
        // allNationItems, which line up because both were filled in code order. selectedNations
        // then gains or loses that code.
        switch (position) {
          case 17:
            for (int i = 0; i < allNationItems.size(); i++) {
              if (allNationItems.get(i).isSelected()) {
                flag = true;
                for (int j = 0; j < selectedNations.size(); j++) {
                  if (selectedNations.get(j).getCode().equals(allNationItems.get(i).getCode())) {
                    flag = false;
                  }
                }
                if (flag) {
                  selectedNations.add(allNationItems.get(i));
                }
                for (int k = 0; k < nationSourceItems.size(); k++) {
                  if (nationSourceItems.get(k).getCode().equals(allNationItems.get(i).getCode())) {
                    nationSourceItems.get(i).setSelected(true);
                  }
                }
              }
            }
            drawerPopupView.setData(nationSourceItems);
            new XPopup.Builder(context)
              .popupPosition(com.lxj.xpopup.enums.PopupPosition.Right)
              .hasStatusBarShadow(true)
              .asCustom(drawerPopupView)
              .show();
            break;
          default:
            nationSourceItems.get(position).setSelected(!nationSourceItems.get(position).isSelected());
            allNationItems.get(position).setSelected(!allNationItems.get(position).isSelected());
            if (allNationItems.get(position).isSelected()) {
              selectedNations.add(allNationItems.get(position));
            } else {
              for (int i = 0; i < selectedNations.size(); i++) {
                if (allNationItems.get(position).getCode().equals(selectedNations.get(i).getCode())) {
                  selectedNations.remove(i);
                }
              }
            }
            nationGridAdapter.notifyDataSetChanged();
            break;
        }
      }
    });
    allNationRecyclerView = findViewById(R.id.rv_all_nation);
    nationLibText = findViewById(R.id.tv_nation_lib);
  }

  /**
   * 隐藏输入键盘
   */
  public void hideKeyboard(IBinder windowToken) {
    // A null token is ignored; HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with
    // SHOW_FORCED.
    if (windowToken != null) {
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_patent_list);
    // getStringExtra returns null for a missing extra, and that null replaces the field defaults.
    keyWord = getIntent().getStringExtra("keyWord");
    fieldType = getIntent().getStringExtra("fieldType");
    historyKeyWord = getIntent().getStringExtra("historyKeyWord");
    searchType = getIntent().getStringExtra("searchType");
    // Captured once, so the second-search box rebuilds from the intent keyword each time.
    originalKeyWord = keyWord;
    hotNationItems = new ArrayList<>();
    allNationItems = new ArrayList<>();
    nationSourceItems = new ArrayList<>();
    selectedNations = new ArrayList<>();
    initView();
    // The first page loads through the same idle-refresh path as later reloads.
    refreshListOnIdle();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The filter keys live in shared preferences and outlive this screen, so they are blanked here
    // and the next list starts unfiltered.
    editor.putString("country", "");
    editor.putString("apor", "");
    editor.putString("status", "");
    editor.putString("flag", "");
    editor.putString("filterQuery", "");
    editor.putString("adDay", "");
    editor.putString("pdDay", "");
    editor.commit();
  }

  /**
   * Set by the drawer listener in initView and read by onKeyDown.
   */
  private boolean drawerOpen;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While the drawer is open, back closes it and super is skipped, so the default back
      // handling does not run and the activity stays open.
      if (drawerOpen) {
        drawerLayout.closeDrawer(Gravity.END);
        return false;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
