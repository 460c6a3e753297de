/*
 * Advanced patent search screen. It builds a search expression from eight keyword fields, a
 * classification field and two date pickers, then opens the patent list with that expression and a
 * JSON snapshot of the inputs. Date choices come back through onActivityResult, which stores the
 * expression clause in adDateValue/pdDateValue and a readable form in the date views. Throughout,
 * placeholder text containing "例如" marks an unset date. openSearchHistory asks the presenter for
 * saved records, and showSearchHistory parses them into historyList and shows a popup whose import
 * callback writes one record back into the fields. initView must run first, because it creates
 * resultIntent and historyList.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.senior_retrieval;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.AdvancedAdAndPdSelectActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.HistoryRecordPopup;
import com.telmelor.cstd.data.bean.retrieval.history.PatentHistory;
import com.telmelor.cstd.lib.base.mvpbase.MvpFragment;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级检索界面
 */
public class SeniorRetrievalFragment extends MvpFragment<SeniorRetrievalPresenter> implements SeniorRetrievalView, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Each of these nine inputs adds one term to the search expression when it has text, and
     * always adds one key to the history JSON.
     */
    private EditText allKeywordEdit, titleEdit, titleAbstractEdit, applicantEdit, inventorEdit, agencyEdit, attorneyEdit, examinerEdit, classificationEdit;
    /**
     * The date views also hold state: while their text contains "例如" the date counts as unset, and
     * its clause is left out of the search.
     */
    private TextView adDateView, pdDateView, searchButton;

    //导入其他界面跳转得到的数据===========================================================================
    private String adDateValue = "", pdDateValue = ""; //申请日（年） 公开日（年）

    /**
     * One request code serves both the AD and PD pickers, and onActivityResult tells them apart by
     * whether the returned expression contains "AD". adDateValue and pdDateValue hold that
     * returned clause, not the text shown on screen.
     */
    public static final int REQUEST_SELECT_CODE = 3;  //跳转到选择AD PD 界面Code
    /**
     * Sent to the picker with SELECT_AD_VALUE or SELECT_PD_VALUE to say which date is being
     * chosen.
     */
    public static final String SELECT_TYPE_EXTRA = "selectType"; //选择类型Extra(AD,PD)
    public static final String SELECT_AD_VALUE = "selectAd"; //选择AD
    public static final String SELECT_PD_VALUE = "selectPd"; //选择PD


    /**
     * Made visible once a date is set, and hidden again by its clear case in onClick.
     */
    private ImageView clearAdDateButton, clearPdDateButton; //清除ad pd 选择的日期按钮

    /**
     * Result extras read in onActivityResult: the date clause, the start and end as ints, and
     * TIME_TYPE_EXTRA, which selects how they are shown.
     */
    public static final String KEY_WORDS_EXTRA = "AdvancedSearchKeyWords";
    public static final String STAR_TIME_EXTRA = "star_time";
    public static final String END_TIME_EXTRA = "end_time";
    public static final String TIME_TYPE_EXTRA = "time_type";

    /*
     * 高级检索历史记录数据
     */
    private BasePopupView historyPopup;
    /**
     * Cleared and refilled on each history reply, then handed to a new HistoryRecordPopup.
     */
    private List<PatentHistory.PatentRecord> historyList;
    private FragmentManager fragmentManager;

    /**
     * Holds the last isSessionExpired result, and is also passed back in as that call's second
     * argument.
     */
    private boolean needLogin; //是否需要登录

    /**
     * A single Intent reused for the picker launches and the result list. It is created in
     * initView, so onClick and startSearch depend on initView having run.
     */
    private Intent resultIntent = null;


    @Override
    public MvpView getMvpView() {
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senior_retrieval, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker's answer returns to onActivityResult with REQUEST_SELECT_CODE.
            case R.id.advanced_ad_date:  //跳转到选择申请年界面
                resultIntent.setClass(getActivity(), AdvancedAdAndPdSelectActivity.class);
                resultIntent.putExtra(SELECT_TYPE_EXTRA, SELECT_AD_VALUE);
                startActivityForResult(resultIntent, REQUEST_SELECT_CODE);
                break;
            case R.id.advanced_ad_date_clear: //清除ad日期选择结果
                // Resets to the unset state. The grey placeholder containing "例如" keeps
                // buildSearchExpression from adding the AD clause, and adDateValue is emptied to
                // match.
                clearAdDateButton.setVisibility(View.GONE);
                adDateValue = "";
                adDateView.setText("例如 20200101");
                adDateView.setTextColor(Color.parseColor("#9D9D9D"));
                break;
            case R.id.advanced_pd_date: //跳转到选择公开日年份界面
                resultIntent.setClass(getActivity(), AdvancedAdAndPdSelectActivity.class);
                resultIntent.putExtra(SELECT_TYPE_EXTRA, SELECT_PD_VALUE);
                startActivityForResult(resultIntent, REQUEST_SELECT_CODE);

                break;
            case R.id.advanced_pd_date_clear: //清除pd日期选择结果
                // Same reset as the AD case, for the publication date.
                clearPdDateButton.setVisibility(View.GONE);
                pdDateValue = "";
                pdDateView.setText("例如 20200101");
                pdDateView.setTextColor(Color.parseColor("#9D9D9D"));
                break;
            case R.id.advance_search:
                startSearch();
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH, so the keyboard's search key in any of
        // the nine fields runs the search.
        switch (actionId) {
            case 3:  //搜索
                startSearch();
                break;
        }
        // Returns true for every action, including unhandled ones, so each is reported as
        // consumed.
        return true;
    }

    /**
     * 返回认证
     */
    private void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 检索式中的日期片段，如 "(AD=[20200101 to 20201231])"，没有则为 ""
     */
    private static String dateClause(String expression, String field) {
        // Example: the expression "all=a and (AD=[20200101 to 20201231])" with field "AD" gives
        // "(AD=[20200101 to 20201231])". The first match wins, and matching is case-sensitive.
        Matcher matcher = Pattern.compile("\\(" + field + "=\\[[^\\]]*\\]\\)").matcher(expression);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 进行检索
     */
    private void startSearch() {
        Log.i("TAT", "检索内容不为空1：：：" + buildSearchExpression());
        Log.i("TAT", "getHistoryKeyWord    ：：：" + buildHistoryKeyWordJson());
        // The expression is rebuilt from the views on each call. It is empty when no field has
        // text and both dates are unset, which leads to the toast.
        if (!TextUtils.isEmpty(buildSearchExpression())) {
            resultIntent.setClass(getActivity(), PatentListActivity.class);
            // historyKeyWord carries the JSON from buildHistoryKeyWordJson, whose keys are the
            // same ones showSearchHistory reads from each record.
            resultIntent.putExtra("keyWord", buildSearchExpression());
            resultIntent.putExtra("fieldType", "all");
            resultIntent.putExtra("historyKeyWord", buildHistoryKeyWordJson());
            resultIntent.putExtra("searchType", "4");
            startActivity(resultIntent);
        } else {
            ToastUtils.show("内容不能为空");
        }
    }


    @Override
    public void showSearchHistory(String reply) {
        Log.i("TAG", "--------------------高级ddd:" + reply);

        // When this check yields true, the login screen opens and the reply is not parsed.
        needLogin = isSessionExpired(reply, needLogin);
        if (needLogin) {
            navigateTo(getActivity(), LoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(reply);
            boolean ischeckInputSuccess = jsonObject.optBoolean("success");
            int type = jsonObject.optInt("errorType");
            // errorType 2 together with success false also means the user must log in again, and
            // navigateToLogin finishes the host activity.
            if (!ischeckInputSuccess && type == 2) { //需要登录
                navigateToLogin();
                return;
            }
            if (ischeckInputSuccess) {
                if (!jsonObject.optString("data").equals("null")) {
                    // Skips data that reads "null" or is absent or empty. The "null" case gets the
                    // toast in the else branch below.
                    if (jsonObject.optString("data").length() > 0) {


                        String data = jsonObject.optString("data");
                        // data must be an array of pairs: element 0 is the search expression,
                        // element 1 is JSON object text with keys all, ti, tiab, ap, in, agc, at,
                        // ex, ad, pd and fenlei. Example: [["all=a and (AD=[20200101 to
                        // 20201231])", "{\"all\":\"a\",\"ad\":\"20200101-20201231\"}"]].
                        JSONArray jsonArray = new JSONArray(data);
                        //将历史记录 添加到历史对象PatentHistory.PatentRecord中
                        historyList.clear();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONArray indexJsonArray = jsonArray.optJSONArray(index);
                            // Both elements are cast to String, so they must be JSON strings; the
                            // second is itself JSON text.
                            String searhText = (String) indexJsonArray.opt(0);//查询字符串
                            String recordText = (String) indexJsonArray.opt(1);//键值对

                            Log.d("TAG", "-----检索式：-" + searhText);
                            Log.d("TAG", "-----键值对：--" + recordText);

                            // Text that is not a JSON object throws JSONException here, which ends
                            // the whole loop and skips the popup.
                            JSONObject recordRecordJson = new JSONObject(recordText);
                            PatentHistory.PatentRecord patentReocrd = new PatentHistory.PatentRecord();
                            patentReocrd.setAll(recordRecordJson.optString("all"));//全部
                            patentReocrd.setTitle(recordRecordJson.optString("ti"));//标题
                            patentReocrd.setTitleAbstract(recordRecordJson.optString("tiab"));//标题摘要
                            patentReocrd.setApplicant(recordRecordJson.optString("ap"));//申请人
                            patentReocrd.setInventor(recordRecordJson.optString("in"));//发明人
                            patentReocrd.setAgency(recordRecordJson.optString("agc"));//代理机构
                            patentReocrd.setAttorney(recordRecordJson.optString("at"));//代理人
                            patentReocrd.setExaminer(recordRecordJson.optString("ex"));//审查员
                            // An empty or missing ad/pd becomes the placeholder, so the import
                            // callback and buildSearchExpression treat that date as unset because
                            // of its "例如" text.
                            patentReocrd.setApplicationDate(recordRecordJson.optString("ad").length() > 0 ? recordRecordJson.optString("ad") : "例如 20200101"); //申请日
                            patentReocrd.setPublicationDate(recordRecordJson.optString("pd").length() > 0 ? recordRecordJson.optString("pd") : "例如 20200101"); //公开日
                            patentReocrd.setClassification(recordRecordJson.optString("fenlei"));//分类号
                            patentReocrd.setSearchExpression(searhText); //检索式
                            historyList.add(patentReocrd);
                        }
                        // Each reply builds a new popup, and historyPopup keeps the latest one so
                        // the import callback can dismiss it.
                        HistoryRecordPopup historyPopupView = new HistoryRecordPopup(getActivity(), fragmentManager, historyList);
                        XPopup.Builder builder = new XPopup.Builder(getContext());
                        builder.dismissOnTouchOutside(true);
                        historyPopup = builder.autoOpenSoftInput(false)
                                .hasShadowBg(false)
                                .asCustom(historyPopupView).show();
                        // Attached after show(). It fills every field from the chosen record, sets
                        // the date colours by the placeholder test, and restores the date clauses
                        // before closing the popup.
                        historyPopupView.setOnImportDataListener(new HistoryRecordPopup.OnImportDataListener() {
                            @Override
                            public void onImportData(PatentHistory.PatentRecord patentRecord) {
                                LogUtil.w("TAG", "导入历史记录=====");
                                allKeywordEdit.setText(patentRecord.getAll());
                                titleEdit.setText(patentRecord.getTitle());
                                titleAbstractEdit.setText(patentRecord.getTitleAbstract());
                                applicantEdit.setText(patentRecord.getApplicant());
                                inventorEdit.setText(patentRecord.getInventor());
                                agencyEdit.setText(patentRecord.getAgency());
                                attorneyEdit.setText(patentRecord.getAttorney());
                                examinerEdit.setText(patentRecord.getExaminer());
                                // A record's date is either the placeholder set during parsing or
                                // a chosen date; a chosen date gets black text and its clear
                                // button.
                                if (patentRecord.getApplicationDate().contains("例如")) {
                                    adDateView.setTextColor(Color.parseColor("#9D9D9D"));
                                } else {
                                    adDateView.setTextColor(Color.BLACK);
                                    clearAdDateButton.setVisibility(View.VISIBLE);
                                }
                                if (patentRecord.getPublicationDate().contains("例如")) {
                                    pdDateView.setTextColor(Color.parseColor("#9D9D9D"));
                                } else {
                                    pdDateView.setTextColor(Color.BLACK);
                                    clearPdDateButton.setVisibility(View.VISIBLE);
                                }
                                adDateView.setText(patentRecord.getApplicationDate());
                                pdDateView.setText(patentRecord.getPublicationDate());
                                // The views received the readable text from the record, but the
                                // search needs the clause, so it is cut back out of the stored
                                // expression. With no match the value becomes "". Example:
                                // "(AD=[20200101 to 20201231])" from the expression above.
                                adDateValue = dateClause(patentRecord.getSearchExpression(), "AD");
                                pdDateValue = dateClause(patentRecord.getSearchExpression(), "PD");
                                classificationEdit.setText(patentRecord.getClassification());

                                historyPopup.dismiss();
                            }
                        });
                    }
                } else {
                    // Reached when data is JSON null. A reply with success false and any errorType
                    // other than 2 shows nothing.
                    if (jsonObject.optString("data").equals("null")) {
                        ToastUtils.show("暂无历史数据");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("TAG", "普通检索历史记录数据解析失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showSearchHistoryError(String error) {

        Log.e("TAG", "高级检索历史记录返回错误：：：" + error);
    }

    @Override
    public void showClearHistory(String reply) {
        // Same session and errorType checks as showSearchHistory. A successful clear changes
        // nothing on this screen.
        needLogin = isSessionExpired(reply, needLogin);
        if (needLogin) {
            navigateTo(getActivity(), LoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(reply);
            boolean ischeckInputSuccess = jsonObject.optBoolean("success");
            int type = jsonObject.optInt("errorType");
            if (!ischeckInputSuccess && type == 2) { //需要登录
                navigateToLogin();
                return;
            }

        } catch (JSONException e) {
            Log.e("TAG", "清空历史记录解析数据错误");
            e.printStackTrace();
        }
    }

    @Override
    public void showClearHistoryError(String error) {

    }

    @Override
    public void showClearSingleHistory(String reply) {
        Log.i("TAG", "清除单条历史记录成功：：：" + reply);
        needLogin = isSessionExpired(reply, needLogin);
        if (needLogin) {
            navigateTo(getActivity(), LoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(reply);
            boolean ischeckInputSuccess = jsonObject.optBoolean("success");
            int type = jsonObject.optInt("errorType");
            if (!ischeckInputSuccess && type == 2) { //需要登录
                navigateToLogin();
                return;
            }
            // Only a plain failure reaches this toast, because errorType 2 has already gone to
            // login.
            if (!ischeckInputSuccess) {
                ToastUtils.show("删除失败");
            }
        } catch (JSONException e) {
            Log.i("TAG", "------------------------找灵感 删除单条历史记录 数据解析错误：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showClearSingleHistoryError(String error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "------------------onActivityResult：");
        // Both pickers use REQUEST_SELECT_CODE. Cancelled results and other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_CODE) {
            String advancedKeyWords = data.getStringExtra(KEY_WORDS_EXTRA);  //得到选择年份返回值
            int timeType = data.getIntExtra(TIME_TYPE_EXTRA, -1);// 0 区间日期 1/日期以前 2:/日期之后  3:单独日期
            // Any returned expression without "AD" is treated as a publication date.
            if (advancedKeyWords.contains("AD")) { //如果选择申请日期
                // The clause is kept unchanged for buildSearchExpression, and the view gets only a
                // readable form.
                adDateValue = advancedKeyWords;

                // Example: type 0 with start 20200101 and end 20201231 shows "20200101-20201231".
                // Type 1 shows "20200101以前", type 2 shows "20200101以后", and type 3 shows only the
                // start. Any other type, including the default -1, leaves the text unchanged.
                switch (timeType) {
                    case 0:
                        int startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        int endTime = data.getIntExtra(END_TIME_EXTRA, 0);
                        adDateView.setText(startTime + "-" + endTime);

                        break;
                    case 1:

                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        adDateView.setText(startTime + "以前");
                        break;

                    case 2:
                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        adDateView.setText(startTime + "以后");
                        break;
                    case 3:
                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        adDateView.setText(startTime + "");
                        break;

                }
                // Black text and the clear button mark the date as set. If the text is still the
                // placeholder, buildSearchExpression still leaves the clause out.
                adDateView.setTextColor(Color.BLACK);

                clearAdDateButton.setVisibility(View.VISIBLE);
            } else { //如果选择PD
                // Same handling as the AD branch, for the publication date.
                pdDateValue = advancedKeyWords;
                switch (timeType) {
                    case 0:
                        int startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        int endTime = data.getIntExtra(END_TIME_EXTRA, 0);
                        pdDateView.setText(startTime + "-" + endTime);
                        break;
                    case 1:

                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        pdDateView.setText(startTime + "以前");
                        break;

                    case 2:
                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        pdDateView.setText(startTime + "以后");
                        break;
                    case 3:
                        startTime = data.getIntExtra(STAR_TIME_EXTRA, 0);
                        pdDateView.setText(startTime + "");
                        break;
                }
                pdDateView.setTextColor(Color.BLACK);

                clearPdDateButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 生成检索的检索式
     */
    private String buildSearchExpression() {
        // Terms are added in a fixed order: the eight text fields, then the AD and PD clauses,
        // then the classification group.
        List<String> paramList = new ArrayList<>();
        if (allKeywordEdit.getText().toString().length() > 0) {
            paramList.add("all=" + allKeywordEdit.getText().toString());
        }
        if (titleEdit.getText().toString().length() > 0) {
            paramList.add("ti=" + titleEdit.getText().toString());
        }
        if (titleAbstractEdit.getText().toString().length() > 0) {
            paramList.add("tiab=" + titleAbstractEdit.getText().toString());
        }
        if (applicantEdit.getText().toString().length() > 0) {
            paramList.add("ap=" + applicantEdit.getText().toString());
        }
        if (inventorEdit.getText().toString().length() > 0) {
            paramList.add("in=" + inventorEdit.getText().toString());
        }
        if (agencyEdit.getText().toString().length() > 0) {
            paramList.add("agc=" + agencyEdit.getText().toString());
        }
        if (attorneyEdit.getText().toString().length() > 0) {
            paramList.add("at=" + attorneyEdit.getText().toString());
        }
        if (examinerEdit.getText().toString().length() > 0) {
            paramList.add("ex=" + examinerEdit.getText().toString());
        }
        // This tests the view text, not adDateValue, so the stored clause is added as it stands
        // whenever the view no longer shows the placeholder.
        if (!adDateView.getText().toString().contains("例如")) {
            paramList.add(adDateValue);
        }
        if (!pdDateView.getText().toString().contains("例如")) {
            paramList.add(pdDateValue);
        }
        if (classificationEdit.getText().toString().length() > 0) {
            // 分类号同时匹配 IPC、UC、ECLA、CPC、LOC、FI、FT
            String classIPC = classificationEdit.getText().toString();
            // Example: "H01M" becomes the single parenthesised group "(ipc=(H01M) OR
            // ipc-main=(H01M) OR ... OR ft=(H01M))", which the join then treats as one term.
            paramList.add("(ipc=(" + classIPC + ") OR ipc-main=(" + classIPC + ") OR " +
                    "uc=(" + classIPC + ") OR uc-main=(" + classIPC + ")"
                    + " OR ecla=(" + classIPC + ")" + " OR cpc=(" + classIPC + ")"
                    + " OR loc=(" + classIPC + ")" + " OR fi=(" + classIPC + ")" + " OR ft=(" + classIPC + "))");
        }
        // The terms are joined with " and ", e.g. [all=a, ti=b] becomes "all=a and ti=b"; an empty
        // list yields "". A ", " typed inside a field value stays.
        String searchString = TextUtils.join(" and ", paramList);
        return searchString;
    }

    /**
     * 生成历史记录的JSON 字符串
     */
    private String buildHistoryKeyWordJson() {
        // A HashMap, so Gson writes the keys in no guaranteed order. Every key is written, with
        // empty fields as "", e.g. {"all":"battery","ti":"",...}.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("all", allKeywordEdit.getText().toString());
        paramsMap.put("ti", titleEdit.getText().toString());
        paramsMap.put("tiab", titleAbstractEdit.getText().toString());
        paramsMap.put("ap", applicantEdit.getText().toString());

        paramsMap.put("in", inventorEdit.getText().toString());
        paramsMap.put("agc", agencyEdit.getText().toString());
        paramsMap.put("at", attorneyEdit.getText().toString());

        paramsMap.put("ex", examinerEdit.getText().toString());
        //申请日 公开日
        if (!adDateView.getText().toString().contains("例如")) {
            paramsMap.put("ad", adDateView.getText().toString());
        } else {
            paramsMap.put("ad", "");
        }
        if (!pdDateView.getText().toString().contains("例如")) {
            paramsMap.put("pd", pdDateView.getText().toString());
        } else {
            paramsMap.put("pd", "");
        }
        paramsMap.put("fenlei", classificationEdit.getText().toString());
        String searchString = new Gson().toJson(paramsMap);
        return searchString;
    }

    /**
     * Called from onCreateView. The date views, clear buttons and search button go to onClick, and
     * all nine text fields go to onEditorAction.
     */
    private void initView(View mRootView) {
        allKeywordEdit = mRootView.findViewById(R.id.advanced_all_keyword);
        titleEdit = mRootView.findViewById(R.id.advanced_title);
        titleAbstractEdit = mRootView.findViewById(R.id.advanced_title_digest);
        applicantEdit = mRootView.findViewById(R.id.advanced_applicant);
        inventorEdit = mRootView.findViewById(R.id.advanced_inventor);
        agencyEdit = mRootView.findViewById(R.id.advanced_agency);
        attorneyEdit = mRootView.findViewById(R.id.advanced_attorney);
        examinerEdit = mRootView.findViewById(R.id.advanced_examiner);
        adDateView = mRootView.findViewById(R.id.advanced_ad_date);

        pdDateView = mRootView.findViewById(R.id.advanced_pd_date);
        classificationEdit = mRootView.findViewById(R.id.advanced_classification);
        searchButton = mRootView.findViewById(R.id.advance_search);

        clearAdDateButton = mRootView.findViewById(R.id.advanced_ad_date_clear);//清除申请日 选择结果
        clearPdDateButton = mRootView.findViewById(R.id.advanced_pd_date_clear);//清除公开日 选择结果

        adDateView.setOnClickListener(this);
        pdDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearAdDateButton.setOnClickListener(this);
        clearPdDateButton.setOnClickListener(this);

        allKeywordEdit.setOnEditorActionListener(this);
        titleEdit.setOnEditorActionListener(this);
        titleAbstractEdit.setOnEditorActionListener(this);
        applicantEdit.setOnEditorActionListener(this);
        inventorEdit.setOnEditorActionListener(this);
        agencyEdit.setOnEditorActionListener(this);
        attorneyEdit.setOnEditorActionListener(this);
        examinerEdit.setOnEditorActionListener(this);
        classificationEdit.setOnEditorActionListener(this);

        historyList = new ArrayList<>();
        // Passed to each HistoryRecordPopup. It is read once here, when the view is created.
        fragmentManager = getFragmentManager();

        resultIntent = new Intent();
    }

    /**
     * The reply returns through the presenter to showSearchHistory or showSearchHistoryError. The
     * DeviceUtil token and secret key fill the sessionToken and clientType slots, with "4" as
     * version and 20 as over.
     */
    public void openSearchHistory() {
        Log.e("TAG", "打开历史记录。。。。");
        presenter.requestSearchHistory(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), "4", 20); //请求历史记录

    }

    /**
     * 清空输入内容
     */
    private void clearInputs() {
        // Resets all nine fields and both date views to empty text. adDateValue, pdDateValue, the
        // text colours and the clear buttons are left as they are.
        allKeywordEdit.setText("");
        titleEdit.setText("");
        titleAbstractEdit.setText("");
        applicantEdit.setText("");
        inventorEdit.setText("");
        agencyEdit.setText("");
        attorneyEdit.setText("");
        examinerEdit.setText("");
        adDateView.setText("");
        pdDateView.setText("");
        classificationEdit.setText("");
    }
}
