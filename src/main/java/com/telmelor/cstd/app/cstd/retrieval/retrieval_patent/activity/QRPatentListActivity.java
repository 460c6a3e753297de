/*
 * Shows the patents linked to a scanned code, passed in as the "qr_code" intent extra, in a
 * pull-to-refresh list that loads ten items per page. onCreate creates the shared patents list,
 * builds the views and requests page 0. After that, SpringView gestures call requestPatents with
 * pageIndex either reset or incremented. Each response passes a session check and then reaches
 * handleSearchResult, which replaces the list on page 0, appends on later pages, and sets hasMore
 * to decide whether load-more asks again. pageIndex, hasMore and patents are shared by the gesture
 * listener and the network callbacks, so both failure paths step pageIndex back.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.FloatingActionButton;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRPatentListActivity extends BaseActivity {

    /**
     * Shows the loading text, the empty-state text or nothing, depending on what the last response
     * held.
     */
    private TextView emptyView;
    /**
     * Total hit count, read from the first item of page 0.
     */
    private TextView zlcounts;
    private String qrCode;
    private PatentAdapter adapter;
    /**
     * Same list instance the adapter displays; the list on screen changes only by mutating this
     * list and then calling notifyDataSetChanged.
     */
    private List<PatentItem> patents;
    /**
     * Kept between responses because isSessionExpired is given the previous value.
     */
    private boolean sessionExpired;
    private TitleLayout titleLayout;
    private SpringView springView;
    private FloatingActionButton floatButton;
    private ListView listView;
    /**
     * Zero-based page number sent with each request; 0 means a fresh load that replaces the list.
     */
    private int pageIndex = 0;
    /**
     * True while the last successful page was full, so load-more may ask for another page.
     */
    private boolean hasMore = true;

    private void handleSearchResult(String response) {
        PatentListResult listResult = new LibraryPresenter().parseSearchResponse(response);
        // Checked before success, so a failed first load with nothing shown still gets the
        // empty-state text.
        if (listResult.getPatents().size() <= 0 && patents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无数据");
        }
        // success arrives as a string; only "true", in any letter case, counts as success.
        if (Boolean.parseBoolean(listResult.getSuccess())) {
            // Ten matches the pageSize sent with every request. Example: page 0 returns 10 items,
            // so hasMore stays true; page 1 returns 4, so hasMore becomes false and the next
            // pull-up only shows a toast.
            if (listResult.getPatents().size() >= 10) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // Page 0 comes from onCreate or a pull-down refresh, so earlier items are dropped
            // rather than kept.
            if (pageIndex == 0) {
                patents.clear();
                patents.addAll(listResult.getPatents());
                adapter.notifyDataSetChanged();
                if (listResult.getPatents().size() > 0) {
                    // Each item carries the server total; reading it from item 0 needs a non-empty
                    // page, hence the size check.
                    zlcounts.setText(listResult.getPatents().get(0).getTotalCount() + "");
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("暂无数据");
                    zlcounts.setText("0");
                }
            } else {
                patents.addAll(listResult.getPatents());
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
            // the failed page is asked for again on the next load-more
            if (pageIndex > 0) {
                pageIndex--;
            }
            // Closes the header or footer animation, whichever gesture started the request; the
            // success path does the same below.
            springView.onFinishFreshAndLoad();
            return;
        }
        springView.onFinishFreshAndLoad();
    }

    private void initView() {
        zlcounts = findViewById(R.id.patent_list_count);
        titleLayout = findViewById(R.id.tl_patent_list);
        springView = findViewById(R.id.sv_qr_spring_view);
        listView = findViewById(R.id.lv_qr_list);
        floatButton = findViewById(R.id.fb_qr_patent_list_button);
        emptyView = findViewById(R.id.empty_view);

        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onLoadmore() {
                // With hasMore false no request goes out, so no response will close the footer and
                // it is closed here.
                if (hasMore) {
                    // Incremented before the request so the response handler sees a non-zero page
                    // and appends; both failure paths step it back.
                    pageIndex++;
                    requestPatents(DeviceUtil.getToken(QRPatentListActivity.this),
                            DeviceUtil.getSecretKey(QRPatentListActivity.this),
                            pageIndex,
                            "10",
                            "6",
                            qrCode);
                } else {
                    ToastUtils.show("到底了");
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onRefresh() {
                // Resetting makes handleSearchResult clear and refill the list and the total.
                pageIndex = 0;
                requestPatents(DeviceUtil.getToken(QRPatentListActivity.this),
                        DeviceUtil.getSecretKey(QRPatentListActivity.this),
                        pageIndex,
                        "10",
                        "6",
                        qrCode);
            }
        });
        springView.setFooter(new DefaultFooter(this));

        springView.setHeader(new DefaultHeader(this, R.drawable.flush_loading, R.drawable.flusharrow));
        // patents must already exist here; onCreate creates it before calling initView.
        adapter = new PatentAdapter(QRPatentListActivity.this, patents);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QRPatentListActivity.this, PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                // position indexes patents directly, which holds because no header rows are added
                // to the list view.
                bundle.putString("pn", patents.get(position).getPatentNumber());
                bundle.putString("tio", patents.get(position).getTitle());
                bundle.putString("pd", patents.get(position).getPublishDate());
                bundle.putString("pnc", patents.get(position).getCountryCode());
                // Only the image path gets the scheme prefix here; pdfUrl is passed as stored on
                // the item.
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
        // Ties the button to the list's scrolling; tapping it jumps back to the first row.
        floatButton.attachToListView(listView);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    /**
     * Fetches one page for the scanned code. Every caller passes page size "10" and type "6" as
     * strings, and passes the secret key from DeviceUtil as userId.
     */
    private void requestPatents(String consumerToken,
                                String userId,
                                int page,
                                String pageSize,
                                String typeValue,
                                String content) {
        ApiService2.getInstance().getQrPatentList(consumerToken,
                userId,
                page,
                pageSize,
                typeValue,
                content,
                new Subscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        // The previous flag goes in with the response; when the result is true the
                        // user is sent to login and the response is not shown.
                        sessionExpired = isSessionExpired(response, sessionExpired);
                        if (sessionExpired) {
                            navigateTo(QRPatentListActivity.this, LoginActivity.class);
                        } else {
                            handleSearchResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "======QRPatentListActivity:" + e.getLocalizedMessage());
                        ToastUtils.show("网络链接超时");
                        // Matches the failed-response branch of handleSearchResult so the next
                        // load-more asks for the same page again; page 0 is never taken below
                        // zero.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        // The empty state is shown only when nothing has loaded yet; a failed
                        // load-more leaves the rows already shown in place.
                        if (patents.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("暂无数据");
                            zlcounts.setText("0");
                        }
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }



    /**
     * Builds a PatentListResult from raw JSON. success, message and errorType are copied as
     * strings, and each kept object in "data" becomes a PatentItem.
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
                    // A missing searchFlag defaults to -1, so such entries are kept; only positive
                    // flags are dropped.
                    int flag = object1.optInt("searchFlag", -1);
                    //跳过 searchFlag 大于 0 的数据
                    if (flag <= 0) {
                        PatentItem item = new PatentItem();
                        item.setTitle(object1.optString("tio"));
                        item.setPatentNumber(object1.optString("pn"));
                        // Strips brackets and quotes from the star value, e.g. ["4"] becomes 4.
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
                        // Brackets are removed before the country code is stored, but quotes are
                        // not, e.g. ["CN"] is stored as "CN" with its quotes; the quotes are
                        // stripped only for the comparison below.
                        String pnc = object1.optString("pnc").replace("[", "");
                        String patentNCValue = pnc.replace("]", "");
                        item.setCountryCode(patentNCValue);
                        patentNCValue = patentNCValue.replace("\"", "");
                        if (patentNCValue.equals("CN")) {
                            // For CN entries, dots and every "CN" are removed, e.g.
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
                // When "data" is absent or not an array, setPatents is never called and the result
                // keeps whatever list PatentListResult starts with.
                result.setPatents(patentItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setPatents(patentItems);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_patent_list);
        // Read once; every later refresh and load-more reuses this value.
        qrCode = getIntent().getStringExtra("qr_code");
        patents = new ArrayList<>();
        initView();
        // The loading text stays until the first response or error replaces or hides it.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("加载中...");
        requestPatents(DeviceUtil.getToken(this),
                DeviceUtil.getSecretKey(this),
                pageIndex,
                "10",
                "6",
                qrCode);
    }
}
