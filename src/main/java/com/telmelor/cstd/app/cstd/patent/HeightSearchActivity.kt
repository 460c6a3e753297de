/*
 * Builds an advanced patent search expression from a form and opens PatentListActivity with it.
 * The two date labels each launch AdvancedAdAndPdSelectActivity for a result, using one shared
 * Intent whose SELECT_TYPE extra says which date is being picked. onActivityResult stores the
 * returned query in ad or pd, writes a readable date label, turns the label black and shows its
 * clean icon. A clean icon reverses that: it empties the field and restores the grey placeholder.
 * buildSearchExpression reads every EditText and uses a date query only while its label no longer
 * shows the placeholder, so the label text and the ad/pd fields have to change together.
 */
package com.telmelor.cstd.app.cstd.patent

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.telmelor.cstd.R
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity

/**
 * The layout must be set before any findViewById call, which is why onCreate calls setContentView
 * ahead of initView.
 */
class HeightSearchActivity : BaseActivity(){

    /**
     * Holds the query string returned by the picker for the advanced_ad label. It is empty until a
     * result arrives and is cleared again by advanced_ad_clean.
     */
    var ad = ""
    /**
     * Same role as ad, but for the advanced_pd label.
     */
    var pd = ""

    /**
     * Keys and values for the extras sent to the picker and read back from its result;
     * REQUEST_CODE marks that result in onActivityResult.
     */
    companion object {
        const val SELECT_AD = "selectAd"
        const val SELECT_PD = "selectPd"
        const val REQUEST_CODE = 3
        const val ADVANCED_SEARCH_KEY_WORDS = "AdvancedSearchKeyWords"
        const val STAR_TIME = "star_time"
        const val END_TIME = "end_time"
        const val TIME_TYPE = "time_type"
        const val SELECT_TYPE = "selectType"
    }

    private fun initView() {

        // The expression is built once for the empty check and once again for the extra, so both
        // calls read the same field contents.
        findViewById<TextView>(R.id.go_advanced_result).setOnClickListener {
            if (buildSearchExpression().isNotEmpty()) {
                val intent = Intent(activityContext, PatentListActivity::class.java)
                intent.putExtra("keyWord", buildSearchExpression())
                intent.putExtra("fieldType", "all")
                startActivity(intent)
            } else {
                // Nothing was filled in (the joined list is empty), so the list screen is not
                // opened and a toast is shown.
                ToastUtils.show("内容不能为空")
            }
        }

        // Both labels share this one Intent. Each click overwrites SELECT_TYPE before launching,
        // so the picker sees the mode of the label that was tapped.
        val b = Intent(activityContext, AdvancedAdAndPdSelectActivity::class.java)
        findViewById<TextView>(R.id.advanced_ad).run {
            setOnClickListener {
                b.putExtra(SELECT_TYPE, SELECT_AD)
                startActivityForResult(b, REQUEST_CODE)
            }
        }
        findViewById<TextView>(R.id.advanced_pd).run {
            setOnClickListener {
                b.putExtra(SELECT_TYPE, SELECT_PD)
                startActivityForResult(b, REQUEST_CODE)
            }
        }
        // Hides the icon, clears ad and puts back the placeholder text in grey.
        // buildSearchExpression skips ad only because the label contains the placeholder again, so
        // the text reset matters as much as clearing the field.
        findViewById<ImageView>(R.id.advanced_ad_clean).setOnClickListener { view ->
            view.visibility = View.GONE
            ad = ""
            findViewById<TextView>(R.id.advanced_ad).run {
                text = "例如 20200101"
            }
            findViewById<TextView>(R.id.advanced_ad).setTextColor(Color.parseColor("#9D9D9D"))

        }
        // Mirror of the ad reset, for pd and its label.
        findViewById<ImageView>(R.id.advanced_pd_clean).setOnClickListener { view ->
            view.visibility = View.GONE
            pd = ""
            findViewById<TextView>(R.id.advanced_pd).run {
                text = "例如 20200101"
            }
            findViewById<TextView>(R.id.advanced_pd).setTextColor(Color.parseColor("#9D9D9D"))
        }

    }

    // Joins the filled-in fields into one search expression, separated by " and "
    private fun buildSearchExpression(): String {
        // Each non-empty text field adds one "prefix=value" term, in the fixed order below.
        val sarray = ArrayList<String>()
        if (findViewById<EditText>(R.id.advanced_pn).text.toString().length > 0) {
            sarray.add("all=" + findViewById<EditText>(R.id.advanced_pn).text.toString())
        }

        if (findViewById<EditText>(R.id.advanced_ti).text.toString().length > 0) {
            sarray.add(
                "ti=" + findViewById<EditText>(R.id.advanced_ti).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_tiab).text.toString().length > 0) {
            sarray.add(
                "tiab=" + findViewById<EditText>(R.id.advanced_tiab).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_apor).text.toString().length > 0) {
            sarray.add(
                "ap=" + findViewById<EditText>(R.id.advanced_apor).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_iner).text.toString().length > 0) {
            sarray.add(
                "in=" + findViewById<EditText>(R.id.advanced_iner).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_agency).text.toString().length > 0) {
            sarray.add(
                "agc=" + findViewById<EditText>(R.id.advanced_agency).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_agent).text.toString().length > 0) {
            sarray.add(
                "at=" + findViewById<EditText>(R.id.advanced_agent).text.toString()
            )
        }
        if (findViewById<EditText>(R.id.advanced_examiner).text.toString().length > 0) {
            sarray.add(
                "ex=" + findViewById<EditText>(R.id.advanced_examiner).text.toString()
            )
        }
        // The date terms are chosen by the label text, not by ad/pd. After onActivityResult
        // replaces the placeholder, the stored query is added as it is.
        if (!findViewById<TextView>(R.id.advanced_ad).text.contains("例如"))
            sarray.add(ad)
        if (!findViewById<TextView>(R.id.advanced_pd).text.contains("例如"))
            sarray.add(pd)
        // One classification code is searched across several classification fields joined by OR.
        // For example, "H04L" gives "(ipc=(H04L) OR ipc-main=(H04L) OR uc=(H04L) ... OR
        // ft=(H04L))".
        if (findViewById<EditText>(R.id.advanced_ipc).text.toString().length > 0) {
            val ipc = findViewById<EditText>(R.id.advanced_ipc).text.toString()
            sarray.add(
                "(ipc=(" + ipc + ") OR ipc-main=(" + ipc + ")" +
                        " OR uc=(" + ipc + ") OR uc-main=(" + ipc + ")" +
                        " OR ecla=(" + ipc + ") OR cpc=(" + ipc + ")" +
                        " OR loc=(" + ipc + ") OR fi=(" + ipc + ")" +
                        " OR ft=(" + ipc + "))"
            )
        }
        // ["ti=x", "in=y"] becomes "ti=x and in=y", and an empty list "".
        return sarray.joinToString(" and ")
    }

    /**
     * Only a RESULT_OK result that carries REQUEST_CODE is handled; cancelled or other results
     * leave the labels and fields unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE) {
                val query = data!!.getStringExtra(ADVANCED_SEARCH_KEY_WORDS)!!
                val timeType = data.getIntExtra(TIME_TYPE, -1)
                // The target is chosen by the query text, not by which label was tapped. A query
                // containing "AD" goes to ad, and any other query goes to pd.
                if (query.contains("AD")) {
                    ad = query
                    // The time type picks the label format. 1 gives "start 以前", 2 gives "start
                    // 以后", 0 gives "start - end" (for example "20200101 - 20201231"), and 3 gives
                    // start alone. A missing STAR_TIME or END_TIME reads as 0. Any other type,
                    // including the -1 default, leaves the text as it was, but the code below
                    // still makes it black and shows the icon.
                    when (timeType) {
                        1 -> {
                            findViewById<TextView>(R.id.advanced_ad).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() + " 以前"
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.advanced_ad).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() + " 以后"
                            }
                        }
                        0 -> {
                            data.getStringExtra(STAR_TIME)
                            findViewById<TextView>(R.id.advanced_ad).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() +
                                        " - " + data.getIntExtra(END_TIME, 0)
                            }
                        }
                        3 -> {
                            findViewById<TextView>(R.id.advanced_ad).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString()
                            }
                        }

                    }
                    // Black text and a visible clean icon mark the date as set; advanced_ad_clean
                    // undoes both.
                    findViewById<TextView>(R.id.advanced_ad).setTextColor(Color.BLACK)
                    findViewById<ImageView>(R.id.advanced_ad_clean).visibility = View.VISIBLE
                } else {
                    pd = query
                    when (timeType) {
                        1 -> {
                            findViewById<TextView>(R.id.advanced_pd).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() + " 以前"
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.advanced_pd).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() + " 以后"
                            }
                        }
                        0 -> {
                            findViewById<TextView>(R.id.advanced_pd).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString() +
                                        " - " + data.getIntExtra(END_TIME, 0)
                            }
                        }
                        3 -> {
                            findViewById<TextView>(R.id.advanced_pd).run {
                                text = data.getIntExtra(STAR_TIME, 0).toString()
                            }
                        }

                    }
                    findViewById<ImageView>(R.id.advanced_pd_clean).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.advanced_pd).setTextColor(Color.BLACK)
                }
            }
        }
    }

    /**
     * setContentView runs before initView because initView looks up and wires views from this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_height_search)
        initView()
    }

}
