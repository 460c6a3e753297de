/*
 * Lists patents similar to a sentence taken from the host activity's "sentence" intent extra. The
 * first time the fragment becomes visible, setUserVisibleHint schedules a refresh for when the
 * main thread is idle. SpringView's refresh callback then calls searchSimilar, and each response
 * goes whole to handleSearchResult and on to the adapter. There is no paging: pulling up never
 * requests more and only shows a toast.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ocr_result_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.FloatingActionButton;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarPatentListFragment extends BaseFragment {

    private SpringView springView;
    private ListView listView;
    private FloatingActionButton floatButton;
    private PatentAdapter adapter;
    /**
     * Handed to the adapter when it is built; item clicks read rows from this list by position.
     */
    private List<PatentItem> patents;
    /**
     * Overwritten in onCreateView with the intent extra, which is null if the extra is absent.
     */
    private String sentence = "";
    private TextView empty;
    /**
     * Sent as the similarId argument of every search.
     */
    private String searchType = "1";
    /**
     * Guards the one-time automatic refresh; once true, later visibility changes do nothing.
     */
    private boolean hasLoaded;

    /**
     * Parses the response through LibraryPresenter and shows the empty view only when this
     * response has no patents. There is no page counter, so every response goes to updateData as
     * one block.
     */
    private void handleSearchResult(String response) {
        PatentListResult listResult = new LibraryPresenter().parseSearchResponse(response);
        if (listResult.getPatents().size() <= 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        adapter.updateData(listResult.getPatents(), true);
        springView.onFinishFreshAndLoad();
    }

    /**
     * Queues a one-shot idle handler: returning false removes it after its first run, so callFresh
     * fires once, when the main thread's queue next goes idle, not inside setUserVisibleHint.
     */
    private void refreshOnIdle() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Starts a refresh on the spring view; the listener set in initView answers
                // refreshes by calling searchSimilar.
                springView.callFresh();
                return false;
            }
        });
    }

    private void initView(View view) {
        springView = view.findViewById(R.id.sv_scan_find_spring);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                // Arguments go by position: sentence, searchType as similarId, an empty cursor,
                // "desc" as direction, then "50" and "2" as page and size.
                searchSimilar(DeviceUtil.getToken(getActivity()),
                        DeviceUtil.getSecretKey(getActivity()),
                        sentence, searchType, "", "desc", "50", "2");

            }

            @Override
            public void onLoadmore() {
                // No request is made, so the footer is closed here directly.
                ToastUtils.show("到底啦");
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));

        springView.setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));
        listView = view.findViewById(R.id.lv_scan_find_list_view);
        adapter = new PatentAdapter(getActivity(), patents);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pn", patents.get(position).getPatentNumber());
                bundle.putString("tio", patents.get(position).getTitle());
                bundle.putString("pd", patents.get(position).getPublishDate());
                bundle.putString("pnc", patents.get(position).getCountryCode());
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
        floatButton = view.findViewById(R.id.fb_scan_find_button);
        // Ties the button to the list's scrolling; tapping it jumps back to the first row.
        floatButton.attachToListView(listView);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
        empty = view.findViewById(R.id.empty_view);
    }


    /**
     * Sends one search through ApiService2; results arrive in onNext and go straight to
     * handleSearchResult, with no session check on this path.
     */
    public void searchSimilar(String oauthConsumerKey, String userId, String sentence, String similarId, String cursor, String direction, String page, String size) {
        ApiService2.getInstance().getSimilarPatentList(oauthConsumerKey,
                userId,
                sentence,
                similarId,
                cursor,
                direction,
                page,
                size, new Subscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        handleSearchResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the refresh animation and leaves the empty view and the current
                        // rows as they were.
                        springView.onFinishFreshAndLoad();
                        LogUtil.v(e.toString());
                        ToastUtils.show("网络链接超时");


                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_similar_patent_list, container, false);
        // Read each time the view is created, so a recreated view takes the intent extra again.
        sentence = getActivity().getIntent().getStringExtra("sentence");
        // Created before initView because the adapter is built from this list.
        patents = new ArrayList<>();
        initView(view);
        return view;
    }

    /**
     * Turns raw JSON into a PatentListResult. Each object in "data" becomes a PatentItem, unless
     * its searchFlag is positive; entries with a missing flag default to -1 and are kept.
     */
    public PatentListResult parsePatentList(String json) {
        PatentListResult result = new PatentListResult();
        List<PatentItem> patentItems = new ArrayList();
        try {
            JSONObject object = new JSONObject(json);
            result.setSuccess(object.optString("success"));
            result.setMessage(object.optString("message"));
            result.setErrorType(object.optString("errorType"));
            JSONArray resultArray = object.optJSONArray("data");
            if (resultArray != null) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object1 = resultArray.getJSONObject(i);
                    int flag = object1.optInt("searchFlag", -1);
                    //跳过 searchFlag 大于 0 的数据
                    if (flag <= 0) {
                        PatentItem item = new PatentItem();
                        item.setTitle(object1.optString("tio"));
                        item.setPatentNumber(object1.optString("pn"));
                        // Strips brackets and quotes, e.g. ["4"] becomes 4.
                        String vlstar = (object1.optString("vlstar")).replace("[", "");
                        String starValue = vlstar.replace("]", "").replace("\"", "");
                        item.setValueStar(starValue);
                        item.setPublishDate(DateUtil.formatDate(object1.optString("pd")));
                        item.setApplicant((object1.optString("ap_or")));
                        item.setPublishYear(object1.optString("pdy"));
                        item.setTotalCount(object1.optString("totalCount"));
                        item.setPdfUrl("http://" + object1.optString("pdfUrl"));
                        item.setPdfSize(object1.optLong("pdfSize"));
                        item.setFavorited(Boolean.parseBoolean(object1.optString("favorited")));
                        item.setStatus(object1.optString("tags"));
                        // The stored country code loses its brackets but keeps its quotes; quotes
                        // are stripped only for the CN comparison.
                        String pnc = object1.optString("pnc").replace("[", "");
                        String patentNCValue = pnc.replace("]", "");
                        item.setCountryCode(patentNCValue);
                        patentNCValue = patentNCValue.replace("\"", "");
                        if (patentNCValue.equals("CN")) {
                            // CN application numbers lose dots and every "CN", e.g.
                            // CN201810012345.6 becomes 2018100123456; other countries get the
                            // literal none.
                            item.setApplicationNumber(object1.optString("an").replace(".", "").replace("CN", ""));
                        } else {
                            item.setApplicationNumber("none");
                        }
                        item.setImagePath(object1.optString("image"));
                        item.setSimilarity(object1.optString("similarity"));
                        patentItems.add(item);
                    }
                }
                // If "data" is absent, setPatents is never called and the result keeps
                // PatentListResult's initial list.
                result.setPatents(patentItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setPatents(patentItems);
        }
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first call with true starts a load; later pull-downs are the only way to search
        // again.
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
            refreshOnIdle();
        }
    }
}
