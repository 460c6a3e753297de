/*
 * Lists the news items of one column page by page. Pull-to-refresh reloads page 0, and pull-up
 * asks for the page after the last one that was applied. Parsed items go to the adapter, which was
 * built on the shared news list; the item click handler reads that same list by position. Opening
 * an item records its id in preferences, then starts the detail screen with the item's fields as
 * extras.
 */
package com.telmelor.cstd.app.cstd.news

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.telmelor.cstd.R
import com.telmelor.cstd.app.cstd.news.index.NewsService
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivity
import com.telmelor.cstd.lib.base.news.NewsAdapter
import com.telmelor.cstd.lib.base.news.NewsBean
import com.telmelor.cstd.lib.base.util.DeviceUtil
import org.json.JSONObject
import rx.Subscriber

/**
 * 一个栏目的资讯列表：下拉刷新、上拉加载下一页，点击打开资讯详情
 */
class NewsListFragment : Fragment() {
    private var columnId = ""
    /**
     * The last page applied to the list. Only a successful load changes it, so a failed or empty
     * load-more leaves it as is and the next pull-up asks for the same page again.
     */
    private var pageNumber = 0
    /**
     * Given to NewsAdapter at creation and indexed by position in the click handler.
     */
    private val news = ArrayList<NewsBean>()
    private lateinit var springView: SpringView

    companion object {
        /**
         * Stores the column id in the arguments bundle, where onCreateView reads it back; a
         * missing id becomes an empty string there.
         */
        fun newInstance(position: Int, columnId: String): NewsListFragment {
            val fragment = NewsListFragment()
            fragment.arguments = Bundle().apply {
                putInt("position", position)
                putString("columnId", columnId)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        columnId = arguments?.getString("columnId") ?: ""
        val view = inflater.inflate(R.layout.fragment_news_list, container, false)
        val adapter = NewsAdapter(activity, news)
        val listView = view.findViewById<ListView>(R.id.news_list)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            open(news[position])
            // The list is redrawn after open has written the id to preferences, so the adapter
            // sees the new entry.
            adapter.notifyDataSetChanged()
        }
        springView = view.findViewById(R.id.news_spring)
        springView.setType(SpringView.Type.FOLLOW)
        springView.setHeader(DefaultHeader(activity, R.drawable.flush_loading, R.drawable.flusharrow))
        springView.setFooter(DefaultFooter(activity))
        springView.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() = load(adapter, 0)
            // Asks for the page after the last applied one. For example, once pages 0 and 1 have
            // loaded, pageNumber is 1 and this requests page 2.
            override fun onLoadmore() = load(adapter, pageNumber + 1)
        })
        load(adapter, 0)
        return view
    }

    private fun load(adapter: NewsAdapter, page: Int) {
        NewsService.getInstance().findAllConsults(columnId, "", page.toString(), "10", object : Subscriber<String>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable) {
                springView.onFinishFreshAndLoad()
            }

            override fun onNext(response: String) {
                val items = parse(response)
                // Page 0 always becomes current, even when it is empty. A later page becomes
                // current only if it returned items; for example, an empty page 3 leaves
                // pageNumber at 2, so the next pull-up asks for page 3 again.
                if (page == 0 || items.isNotEmpty()) {
                    pageNumber = page
                }
                adapter.updateItems(items, page == 0)
                // Called here and in onError, so the header or footer animation ends whichever
                // gesture started the request.
                springView.onFinishFreshAndLoad()
            }
        })
    }

    private fun parse(response: String): List<NewsBean> {
        val items = ArrayList<NewsBean>()
        // A response with no data object, or no content array inside it, gives an empty list.
        val content = JSONObject(response).optJSONObject("data")?.optJSONArray("content") ?: return items
        for (i in 0 until content.length()) {
            val item = content.optJSONObject(i)
            val bean = NewsBean()
            bean.id = item.optString("id")
            bean.title = item.optString("title")
            bean.contentUrl = item.optString("content")
            bean.image = item.optString("image")
            bean.clickNum = item.optString("pageviews")
            bean.label = item.optString("label")
            bean.time = item.optString("rtime")
            // optInt returns 0 for a missing or non-numeric value.
            bean.type = item.optInt("style")
            bean.commentCount = item.optInt("commentNum")
            items.add(bean)
        }
        return items
    }

    private fun open(item: NewsBean) {
        val intent = Intent(activity, NewsDetailActivity::class.java)
        intent.putExtra("contentUrl", item.contentUrl)
        intent.putExtra("title", item.title)
        intent.putExtra("newsId", item.id)
        intent.putExtra("typestr", "0")
        intent.putExtra("lanmuid", columnId)
        intent.putExtra("imgpath", item.image)
        // the adapter greys the titles whose ids are stored
        DeviceUtil.getPreferences(activity).edit().putBoolean(item.id, true).apply()
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // id when the detail screen starts.
        startActivity(intent)
    }
}
