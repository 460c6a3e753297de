/*
 * Shows one page of a pager as a pull-to-refresh list of patents for the category taken from the
 * node argument's formula. Pulling down resets page to 0 and pulling up advances it, and both run
 * requestPatents, which calls searchPatents and parses the reply string with LibraryPresenter. A
 * page-0 reply refreshes the total count and empty hint, and each reply goes to the adapter
 * through updateData. Loading starts when the page becomes visible with an empty list, or when
 * search sets a new keyword; both go through scheduleRefresh.
 */
package com.telmelor.cstd.app.cstd.projectlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : <p>专利列表Fragment</p>
 */
public class CustomPatentListFragment extends BaseFragment {
    private View rootView;//Fragment的父控件
    private int position;//位于ViewPager中第几页
    private NodeBean node = new NodeBean();//该页CStd分类标签
    private String category = "all";//该页CStd分类标签
    private ListView listView;//专利列表控件
    private SpringView springView;
    private PatentAdapter adapter;
    //请求条件
    private int page = 0;
    private List<PatentItem> patents = new ArrayList<PatentItem>();//专利列表缓存，若缓存不为空不执行请求
    private TextView emptyHint;
    private TextView patentCountText;
    private String keyword = "";
    private boolean needLoad = true;
    /**
     * Set only by the two pull callbacks and cleared by onNext or a failed pull, it tells onError
     * whether a pending pull needs finishing.
     */
    private boolean loadingMore = false;

    private void initViews() {
        listView = rootView.findViewById(R.id.prolib_listview);
        emptyHint = rootView.findViewById(R.id.patent_list_empty);
        patentCountText = rootView.findViewById(R.id.patent_list_count);
        adapter = new PatentAdapter(getActivity(), patents);
        listView.setAdapter(adapter);
        //数据加载组件
        springView = rootView.findViewById(R.id.prolib_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 asks for the first batch again, and onNext then handles the
                // reply as a page-0 result.
                loadingMore = true;
                page = 0;
                requestPatents();
            }

            @Override
            public void onLoadmore() {
                loadingMore = true;
                // Advanced before the request is sent; for example, after pages 0 and 1 have
                // loaded this asks for page 2, and onError steps it back if that request fails.
                page++;
                requestPatents();
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));

        //列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pn", patents.get(position).getPatentNumber());
                bundle.putString("tio", patents.get(position).getTitle());
                bundle.putString("pd", patents.get(position).getPublishDate());
                bundle.putString("pnc", patents.get(position).getCountryCode());
                // Only the image field is altered here; every other field goes through as stored,
                // under the short keys the detail screen receives by name.
                bundle.putString("image", "http://" + patents.get(position).getImagePath());
                bundle.putString("pdfUrl", patents.get(position).getPdfUrl());
                bundle.putLong("pdfSize", patents.get(position).getPdfSize());
                bundle.putString("status", patents.get(position).getStatus());
                bundle.putString("ap_or", patents.get(position).getApplicant());
                bundle.putString("an", patents.get(position).getApplicationNumber());
                bundle.putString("pdy", patents.get(position).getPublishYear());
                bundle.putBoolean("favorite", patents.get(position).isFavorited());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public static CustomPatentListFragment newInstance(int position, NodeBean node) {
        CustomPatentListFragment fragment = new CustomPatentListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("node", node);
        fragment.setArguments(args);
        return fragment;
    }

    public void scheduleRefresh() {
        // The no-argument Handler posts to the calling thread's looper, so callFresh runs on that
        // thread after 100 ms and starts the refresh handled by the onRefresh listener set in
        // initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                springView.callFresh();
            }
        }, 100);
    }

    public void requestPatents() {
        // Sends the current category, keyword and page, with the page as a decimal string such as
        // "2", together with the token and secret key from DeviceUtil.
        ApiService2.getInstance().searchPatents("", category, keyword, "VL", "desc"
                , "", page + "", "20", DeviceUtil.getToken(getActivity()),
                DeviceUtil.getSecretKey(getActivity()), "", new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        // Ends the header or footer animation when the stream completes, in
                        // addition to the same call made in onNext.
                        springView.onFinishFreshAndLoad();//加载完成
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only pull actions set loadingMore, so other failed requests leave the
                        // flag and springView as they are. A failed page is asked for again.
                        if (loadingMore) {
                            springView.onFinishFreshAndLoad();//加载完成
                            loadingMore = false;
                            // A failed refresh leaves page at 0, so page never drops below the
                            // first page.
                            if (page > 0) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        PatentListResult result = new LibraryPresenter().parseSearchResponse(s);
                        if (adapter != null) {
                            // Only a page-0 reply updates the count text, which is taken from the
                            // first item's total count, so a total of 137 shows "137"; an empty
                            // reply shows "0" and the empty hint.
                            if (page == 0) {
                                if (result.getPatents().size() > 0) {
                                    patentCountText.setText(result.getPatents().get(0).getTotalCount() + "");
                                    emptyHint.setVisibility(View.GONE);
                                } else {
                                    emptyHint.setVisibility(View.VISIBLE);
                                    patentCountText.setText("0");
                                }
                                adapter.updateData(result.getPatents(), true);
                            } else {
                                // Later pages pass false to updateData instead of the true used
                                // for page 0, and they leave the count and hint as they were.
                                adapter.updateData(result.getPatents(), false);
                            }
                        }
                        // Clearing the pull flag stops a later, unrelated error from finishing
                        // springView or rolling page back.
                        loadingMore = false;
                        springView.onFinishFreshAndLoad();//加载完成
                    }
                });
    }

    public void search(String keyword) {
        // Hides any earlier empty hint while the new search loads; the page-0 reply shows it again
        // if nothing matches.
        emptyHint.setVisibility(View.GONE);
        this.keyword = keyword;
        scheduleRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            node = getArguments().getParcelable("node");
            patents = new ArrayList<PatentItem>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_patent_list, container, false);
        // category is read here because node is set in onCreate, which runs before onCreateView.
        category = node.getFormula();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        patents.size();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible while the patents list holds no items; otherwise
        // showing the page sends no request.
        if (isVisibleToUser && patents != null && patents.size() == 0) {
            needLoad = false;
            scheduleRefresh();
        }
    }
}
