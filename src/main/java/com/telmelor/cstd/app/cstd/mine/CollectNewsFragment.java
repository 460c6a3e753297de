/*
 * Shows the user's collected news in a pull-to-refresh list. Views are set up in onViewCreated,
 * and the list is fetched from ApiService2 on every onResume and on each pull-down refresh. The
 * fetch callback first runs the inherited session check and opens LoginActivity when that check
 * reports expiry. Otherwise parseCollectionNews turns the JSON into NewsBean items for the
 * adapter, and an empty-state text is toggled. Tapping a row opens NewsDetailActivity with that
 * item's fields from totallist, and view lookups are cached per view hierarchy and cleared when
 * the hierarchy is destroyed.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.news.NewsAdapter;
import com.telmelor.cstd.lib.base.news.NewsBean;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectNewsFragment extends BaseFragment {
    /**
     * Created in initViews and null before that, which the fetch callback checks before updating.
     */
    private NewsAdapter adapter;
    /**
     * Backing list handed to the adapter when it is created; the row click handler indexes into it
     * by position.
     */
    private final ArrayList<NewsBean> totallist = new ArrayList<>();
    /**
     * Result of the last session check, passed back into isSessionExpired with the next response.
     */
    private boolean isJump;



    /**
     * View lookups keyed by id; they are valid only for the current fragment view, so
     * onDestroyView clears them.
     */
    private HashMap viewCache = new HashMap();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views here stops a recreated view from being served views of the
        // destroyed hierarchy.
        clearViewCache();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * While the fragment has no view, this returns null without caching. Callbacks that arrive
     * before the view exists or after it is destroyed therefore skip their view work.
     */
    public View getCachedView(int id) {
        View v = (View) viewCache.get(id);
        if (v == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            v = view.findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_news, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from a detail screen
        // or from login.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        adapter = new NewsAdapter(getActivity(), totallist);
        ((ListView) getCachedView(R.id.collect_news_listview)).setAdapter(adapter);
        ((SpringView) getCachedView(R.id.collect_news_spring)).setType(SpringView.Type.FOLLOW);

        //设置事件回调
        ((SpringView) getCachedView(R.id.collect_news_spring)).setListener(new SpringView.OnFreshListener() {
            // Load-more does no paging: it only ends the footer animation and shows a
            // reached-the-bottom toast. Pull-down refresh is what refetches the whole list.
            @Override
            public void onLoadmore() {
                SpringView springView = (SpringView) getCachedView(R.id.collect_news_spring);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
                ToastUtils.show("到底啦");
            }

            @Override
            public void onRefresh() {
                initData();
            }
        });

        ((SpringView) getCachedView(R.id.collect_news_spring)).setFooter(new DefaultFooter(getActivity()));
        ((SpringView) getCachedView(R.id.collect_news_spring)).setHeader(new DefaultHeader(getActivity(), R.drawable.flush_loading, R.drawable.flusharrow));


        ListView listView = (ListView) getCachedView(R.id.collect_news_listview);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    // Extras come from totallist at the clicked position. "lanmuid" carries the
                    // summary field, which parseCollectionNews fills from columnsIds.
                    intent.putExtra("contentUrl", totallist.get(position).getContentUrl());
                    intent.putExtra("title", totallist.get(position).getTitle());
                    intent.putExtra("newsId", totallist.get(position).getId());
                    intent.putExtra("typestr", totallist.get(position).getTypeStr());
                    intent.putExtra("imgpath", totallist.get(position).getImage());
                    intent.putExtra("lanmuid", totallist.get(position).getSummary());
                    // Saves true under the item's id in the app preferences, applied
                    // asynchronously, before the detail screen opens.
                    DeviceUtil.getPreferences(getActivity()).edit()
                            .putBoolean(totallist.get(position).getId(), true)
                            .apply();
                    startActivity(intent);
                }
            });
        }
    }

    private void initData() {
        ApiService2.getInstance().getCollectNews(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SpringView springView = (SpringView) getCachedView(R.id.collect_news_spring);
                if (springView != null) {
                    // Ends the refresh or load animation before the network-error toast; with no
                    // view present, neither happens.
                    springView.onFinishFreshAndLoad();
                    ToastUtils.show(getString(R.string.NetError));
                }
            }

            @Override
            public void onNext(String body) {
                LogUtil.w("TTT", body);
                // The inherited check decides from the body and the previous flag. When it reports
                // expiry, the body is not parsed and the login screen opens.
                isJump = isSessionExpired(body, isJump);
                if (isJump) {
                    navigateTo(getActivity(), LoginActivity.class);
                } else {
                    final List<NewsBean> list = parseCollectionNews(body);
                    TextView emptyText = (TextView) getCachedView(R.id.empty_collect);
                    if (emptyText != null) {
                        // The empty-state text shows exactly when no items were parsed. That
                        // includes unsuccessful or malformed responses, because the parser returns
                        // an empty list for them.
                        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    if (adapter != null) {
                        adapter.updateItems(list, true);
                    }
                    SpringView springView = (SpringView) getCachedView(R.id.collect_news_spring);
                    if (springView != null) {
                        // Ends the pull-to-refresh animation once the new items are handed over.
                        springView.onFinishFreshAndLoad();
                    }
                }
            }

        });
    }


    /**
     * Returns an empty list for null input, for a body whose success is not true, or for malformed
     * JSON; otherwise it builds one NewsBean per data element, in array order. For example,
     * {"success":true,"data":[{"id":"7","title":"A","style":2}]} yields one bean with id "7",
     * title "A" and type 2, and every other field takes the optString or optInt default.
     */
    public List<NewsBean> parseCollectionNews(String jsonStr) {

        List<NewsBean> dataList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            if (jsonStr != null) {
                jsonObject = new JSONObject(jsonStr);
                if (jsonObject.optBoolean("success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                        NewsBean newsBean = new NewsBean();
                        // Several keys map to differently named fields: pageviews to click count,
                        // content to content URL, pn to page number, rtime to time, style to type,
                        // and columnsIds to summary.
                        newsBean.setClickNum(jsonObject2.optString("pageviews"));
                        newsBean.setContentUrl(jsonObject2.optString("content"));
                        newsBean.setId(jsonObject2.optString("id"));
                        newsBean.setLabel(jsonObject2.optString("label"));
                        newsBean.setShareUri(jsonObject2.optString("shareUri"));
                        newsBean.setImage(jsonObject2.optString("image"));
                        newsBean.setTopImage(jsonObject2.optString("topimage"));
                        newsBean.setPageNumber(jsonObject2.optString("pn"));
                        newsBean.setTypeStr(jsonObject2.optString("typeStr"));
                        newsBean.setTime(jsonObject2.optString("rtime"));
                        newsBean.setType(jsonObject2.optInt("style"));
                        newsBean.setTitle(jsonObject2.optString("title"));
                        newsBean.setCommentCount(jsonObject2.optInt("commentNum"));
                        newsBean.setSummary(jsonObject2.optString("columnsIds"));
                        dataList.add(newsBean);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and items added before the failure are still returned.
            e.printStackTrace();
        }
        return dataList;
    }
}
