/*
 * Shows a pull-to-refresh list of patents for one NodeBean, with two tabs: a paged search over the
 * node's formula and a list of similar patents. Loading waits until the fragment becomes visible.
 * A Handler message then starts the first refresh and fills the right-side filter popup with
 * applicant and country facets. In navigation mode each refresh or load-more calls loadPatents,
 * whose first non-empty response also builds the comma-joined title string that loadRelatedPatents
 * sends as its query. The tabs keep separate caches, relatedPatents for navigation pages and
 * patents for similar results, so a tab switch can redraw from a filled cache without a new
 * request.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.view.XPopupPatentListFilterRightView;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Both tab views register this fragment as their click listener, so every tab switch goes through
 * onClick.
 */
public class CustomPatentListFragment extends BaseFragment implements View.OnClickListener {
    /* ----------------------- variable ----------------------- */
    private int position;
    private View rootView;
    /**
     * A default instance, so initViews and onCreateView can read level and formula when the
     * fragment was created without arguments; onCreate replaces it from the "node" argument.
     */
    private NodeBean node = new NodeBean();
    /* ----------------------- interface views ----------------------- */
    private ListView listView;
    private TextView emptyText;
    private TextView countText;
    private SpringView springView;
    private TextView navigationTab;
    private TextView relatedTab;
    /**
     * Cached similar-patent results; once non-empty, opening the related tab again reuses them
     * instead of calling the server.
     */
    private List<PatentItem> patents;
    private XPopupPatentListFilterRightView filterView;
    /**
     * 查询关键字
     */
    private String scope               = "all";
    /**
     * 页码
     */
    private       int    pageIndex     = 0;
    /**
     * 专利列表
     */
    private List<PatentItem>      patentList = new ArrayList<>();
    /**
     * True while a refresh or load-more started by the SpringView listener is in flight; the error
     * handlers close the spinner and roll back the page only when it is set.
     */
    private boolean               loadingMore;
    private PatentAdapter     adapter;
    private BasePopupView         popupView;
    /**
     * 需要登录
     */
    private boolean               needLogin;
    
    /**
     * What code of the lazy-load message that setUserVisibleHint posts and the handler posts again
     * while it waits for scope.
     */
    private final int messageWhat = 1;
    
    /**
     * Selected tab: "navigation" for the paged search, "related" for similar patents; compared
     * ignoring case everywhere.
     */
    private String listMode = "navigation";
    /**
     * Comma-joined titles from the first non-empty navigation response; it stays empty until then,
     * and loadRelatedPatents does nothing while it is empty.
     */
    private String patentIds = "";
    /**
     * Holds every navigation page shown so far, reset on page 0, so tapping the navigation tab can
     * redraw the list without a request.
     */
    private List<PatentItem> relatedPatents = new ArrayList<PatentItem>();
    private String filterKeyword = "";
    /**
     * Set after a successful navigation response and cleared when that request fails; tab taps are
     * ignored while it is false.
     */
    private boolean dataLoaded = false;
    

    
    /**
     * Must run after rootView is inflated and node is set, since it reads the node's level to
     * decide tab visibility.
     */
    private void initViews() {
        navigationTab = rootView.findViewById(R.id.tv_navigation_patent);
        relatedTab = rootView.findViewById(R.id.tv_related_patent);
        // The related tab is shown only for level 1 nodes and hidden for level 0; any other level
        // keeps the layout's default. The navigation tab, the way back, goes with it.
        if (node.getLevel() == 1)
            relatedTab.setVisibility(View.VISIBLE);
        else if (node.getLevel() == 0)
            relatedTab.setVisibility(View.GONE);
        navigationTab.setVisibility(relatedTab.getVisibility());
        
        listView = rootView.findViewById(R.id.prolib_listview);
        emptyText = rootView.findViewById(R.id.patent_list_empty);
        countText = rootView.findViewById(R.id.patent_list_count);
        // The adapter is built over patentList, the same list that setUserVisibleHint checks for
        // emptiness.
        adapter = new PatentAdapter(getActivity(), patentList);
        listView.setAdapter(adapter);
        springView = rootView.findViewById(R.id.prolib_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onLoadmore() {
                // Only the navigation search is paged; in related mode the list comes from a
                // single request, so the spinner is just closed.
                if(listMode.equalsIgnoreCase("navigation")) {
                    loadingMore = true;
                    pageIndex++;
                    loadPatents();
                }
                else {
                    springView.onFinishFreshAndLoad();//隐藏
                }
            }
            
            @Override
            public void onRefresh() {
                if(listMode.equalsIgnoreCase("navigation")) {
                    loadingMore = true;
                    // A refresh restarts at page 0, which makes loadPatents replace the list and
                    // update the count instead of appending.
                    pageIndex = 0;
                    loadPatents();
                }
                else {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
        //设置头部和底部
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));
        //点击专利item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatentDetailsActivity.class);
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
        //tab
        navigationTab.setOnClickListener(this);
        relatedTab.setOnClickListener(this);
    }
    
    /**
     * 查询专利申请人
     */
    private void loadApplicants(String id) {
        // Asks for applicant facet statistics for the node formula, passed as id, and the current
        // filter keyword; failures are ignored.
        ApiService2.getInstance().getFacetStatistics(id, filterKeyword,
                "APTT", "all", "10",
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }
                    
                    @Override
                    public void onNext(String ids) {
                        LogUtil.v("ids===" + ids);
                        // isSessionExpired is inherited and reads the raw response; when it
                        // reports an expired session, the login screen opens instead of the filter
                        // being filled.
                        needLogin = isSessionExpired(ids, needLogin);
                        if (needLogin) {
                            navigateTo(getActivity(), LoginActivity.class);
                        } else {
                            filterView.setApplicant(ids);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
    
    
    /**
     * 国家
     */
    private void loadNations(String id) {
        // The same facet request for the country list, except that a failure shows a
        // server-unavailable toast.
        ApiService2.getInstance().getFacetStatistics(id, filterKeyword,
                "PNC", "all", "120",
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                    }
                    
                    @Override
                    public void onNext(String nations) {
                        needLogin = isSessionExpired(nations, needLogin);
                        if (needLogin) {
                            navigateTo(getActivity(), LoginActivity.class);
                        } else {
                            filterView.setNationData(nations);
                        }
                    }
                });
    }
    
    /**
     * The bundle keys written here are the ones onCreate reads back.
     */
    public static CustomPatentListFragment newInstance(int position, NodeBean node) {
        CustomPatentListFragment fragment = new CustomPatentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("node", node);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /*
    加载相关专利数据
     */
    private void loadRelatedPatents() {
        // Nothing can be asked for until a navigation response has filled patentIds; in that case
        // the tab colours change but the list stays as it was.
        if(patentIds.length() <= 0)
            return;
        // Results cached from an earlier visit are shown directly, with the count taken from the
        // first item's total.
        if(patents != null && patents.size() > 0) {
            adapter.updateData(patents, true);
            showCount(patents.get(0).getTotalCount());
            loadingMore = false;
            springView.onFinishFreshAndLoad();//隐藏
        }
        else {
            // Pulls the spinner down before the request; onCompleted and onNext close it again.
            springView.callFresh();
            ApiService2.getInstance().getSimilarPatentList(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()),
                    patentIds, "1", "", "desc", "50", "2", new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            springView.onFinishFreshAndLoad();//隐藏
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            if (loadingMore) {
                                springView.onFinishFreshAndLoad();//隐藏
                                loadingMore = false;
                            }
                        }
                        
                        @Override
                        public void onNext(String response) {
                            needLogin = isSessionExpired(response, needLogin);
                            if (needLogin) {
                                navigateTo(getContext(), LoginActivity.class);
                            } else {
                                                                PatentListResult patentListResponse = new LibraryPresenter().parseSearchResponse(response);
                                // Cached even if the user has already left the tab, so the next
                                // visit needs no request.
                                patents = patentListResponse.getPatents();
                                // Shown only while the related tab is still selected.
                                if (adapter != null && listMode.equalsIgnoreCase("related")) {
                                    if (patentListResponse.getPatents().size() > 0) {
                                        showCount(patentListResponse.getPatents().get(0).getTotalCount());
                                    } else {
                                        showCount("0");
                                    }
                                    adapter.updateData(patents, true);
                                }
                                loadingMore = false;
                                springView.onFinishFreshAndLoad();//隐藏
                            }
                        }
                    });
        }
    }
    
    /**
     * 初始化筛选控件
     */
    private void initFilterView() {
        // Created once per view. showFilterPopup wraps this same instance in a new popup each
        // time, and the facet loaders write into it, so it must exist before the lazy load runs.
        filterView = new XPopupPatentListFilterRightView(getContext());
        filterView.setPatentListFilterDataInterface(new XPopupPatentListFilterRightView.FilterDataListener() {
            @Override
            public void onFilterSubmit(@NonNull String keyword) {
                // The keyword is stored even when the popup is not showing, but a reload starts
                // only while it is shown; later searches and facet requests all use it.
                filterKeyword = keyword;
                if (popupView != null && popupView.isShow()) {
                    // Hides the keyboard opened for the popup, using the window token of
                    // countText.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(countText.getWindowToken(), 0);
                    //点击执行搜索
                    finishRefreshDelayed();
                    popupView.dismiss();
                }
            }
        });
    }
    
    /**
     * 显示专利总数
     */
    private void showCount(String count) {
        // A count of zero shows the empty hint, and any other value is shown as it is and hides
        // the hint. For example, "0" makes the hint visible with count "0", while "135" hides it
        // and shows "135".
        if (count.equals("0")) {
            emptyText.setVisibility(View.VISIBLE);
            countText.setText("0");
        } else {
            countText.setText("" + count);
            emptyText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Posts callFresh 100 ms later on a Handler bound to the calling thread's looper; callFresh
     * triggers the listener's onRefresh, which reloads page 0 in navigation mode.
     */
    public void    finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                springView.callFresh();
            }
        }, 100);
    }
    
    /**
     * Fetches one page of 20 patents for scope and filterKeyword at pageIndex; onNext uses
     * pageIndex to decide whether the page replaces or extends the list.
     */
    public void    loadPatents() {
        ApiService2.getInstance().
                searchPatents("", scope, filterKeyword,
                        "VL", "desc",
                        "", pageIndex + "", "20",
                        DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()),
                        "", new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                springView.onFinishFreshAndLoad();//隐藏
                            }
                            @Override
                            public void onError(Throwable e) {
                                dataLoaded = false;
                                // The spinner is closed here only if a refresh or load more was in
                                // progress. A failed page is asked for again.
                                if (loadingMore) {
                                    springView.onFinishFreshAndLoad();//隐藏
                                    loadingMore = false;
                                    if (pageIndex > 0) {
                                        pageIndex--;
                                    }
                                }
                            }
                            
                            @Override
                            public void onNext(String response) {
                                needLogin = isSessionExpired(response, needLogin);
                                if (needLogin) {
                                    navigateTo(getContext(), LoginActivity.class);
                                } else {
                                                                        PatentListResult patentListResponse = new LibraryPresenter().parseSearchResponse(response);
                                    // Seeds the related query once, from the first non-empty
                                    // response. Five patents titled A to E give "A,B,C,D,E", and
                                    // twelve give only the first ten titles; the trailing comma is
                                    // then cut off.
                                    if(patentIds.length() <= 0) {
                                        for (int i = 0; i < (patentListResponse.getPatents().size() < 10 ? patentListResponse.getPatents().size() : 10); i++) {
                                            patentIds += (patentListResponse.getPatents().get(i).getTitle() + ",");
                                        }
                                        if (patentIds.length() > 0)
                                            patentIds = patentIds.substring(0, patentIds.length() - 1);
                                    }
                                    if (!listMode.equalsIgnoreCase("navigation")) {
                                        // The related tab was chosen meanwhile; this page is asked
                                        // for again on the next load-more.
                                        if (pageIndex > 0) {
                                            pageIndex--;
                                        }
                                    } else if (adapter != null) {
                                        // Page 0 replaces the list, resets the navigation cache
                                        // and shows the total; later pages append to both.
                                        if (pageIndex == 0) {
                                            if (patentListResponse.getPatents().size() > 0) {
                                                showCount(patentListResponse.getPatents().get(0).getTotalCount());
                                            } else {
                                                showCount("0");
                                            }
                                            relatedPatents.clear();
                                            relatedPatents.addAll(patentListResponse.getPatents());
                                            adapter.updateData(patentListResponse.getPatents(), true);
                                        } else {
                                            relatedPatents.addAll(patentListResponse.getPatents());
                                            adapter.updateData(patentListResponse.getPatents(), false);
                                        }
                                    }
                                    loadingMore = false;
                                    // Only from this point do the tabs react to taps.
                                    dataLoaded = true;
                                    springView.onFinishFreshAndLoad();//隐藏
                                    
                                }
                            }
                        });
    }
    
    /*
    打开筛选面板
     */
    public void    showFilterPopup() {
        // A new popup slides in from the right each time around the same filterView; the handle is
        // kept so the filter submit can check that it is showing and dismiss it.
        popupView = new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(false)
                .enableDrag(true)
                .asCustom(filterView).show();
    }
    
    /*
    隐藏空提示并刷新列表
     */
    public void    onFilterChanged(String name) {
        // Clears the empty hint at once, then reruns the first page after 100 ms.
        emptyText.setVisibility(View.GONE);
        finishRefreshDelayed();
    }
    
    /**
     * Drives the lazy load; it is created at field initialisation, so it runs on the looper of the
     * thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                // Repeats every 100 ms while scope is the same object as the initial "all"
                // literal, a reference comparison. Once onCreateView has stored a different string
                // from the node's formula, it starts the first refresh and loads both facet lists.
                if (scope == "all") {
                    handler.sendEmptyMessageDelayed(messageWhat, 100);
                } else {
                    finishRefreshDelayed();
                    //查询申请人
                    loadApplicants(scope);
                    loadNations(scope);
                }
            }
        }
    };
    
    @Override
    public void    onClick(View view) {
        // Taps are dropped until a navigation page has arrived, so a tab switch never runs before
        // the first successful load.
        if(dataLoaded == false) {
            Log.d("TAG", "请求数据中...");
            return;
        }
        
        switch (view.getId()) {
            case R.id.tv_navigation_patent:
                // Acts only on a real switch: the cached navigation pages are redrawn, or a
                // refresh starts if none are cached.
                if(listMode.equalsIgnoreCase("related")) {
                    listMode = "navigation";
                    navigationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_14B7CC));
                    relatedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_999999));
                    if(relatedPatents != null && relatedPatents.size() > 0) {
                        adapter.updateData(relatedPatents, true);
                        showCount(relatedPatents.get(0).getTotalCount());
                    }
                    else {
                        springView.callFresh();
                    }
                }
                break;
            case R.id.tv_related_patent:
                // Switching to related swaps the tab colours and shows cached or newly requested
                // similar patents.
                if(listMode.equalsIgnoreCase("navigation")) {
                    listMode = "related";
                    relatedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_14B7CC));
                    navigationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_999999));
                    loadRelatedPatents();
                }
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the default node and list are kept.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            node = getArguments().getParcelable("node");
            // Replaced before onCreateView builds the adapter over it.
            patentList = new ArrayList<>();
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_patent_list, container, false);
        // scope must come from the node's formula so the lazy-load handler can stop waiting;
        // initViews and initFilterView then need rootView.
        scope = node.getFormula();
        initViews();
        initFilterView();
        return rootView;
    }
    
    /**
     * 懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Starts the deferred load only on becoming visible with an empty list, so a filled page
        // is not reloaded. The message may arrive before the view exists, which is why the handler
        // waits on scope.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (patentList != null && patentList.size() == 0) {
                handler.sendEmptyMessageDelayed(messageWhat, 1);
            }
        }
    }
}
