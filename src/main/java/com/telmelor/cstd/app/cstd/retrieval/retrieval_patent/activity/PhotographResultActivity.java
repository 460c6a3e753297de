/*
 * Shows results for a photographed query as two swipeable tabs, an OCR result list and a
 * similar-patent list, under a title whose left tap finishes the activity. Tab titles and
 * fragments are appended in matching order, handed to BasePagerAdapter and shown in a
 * LazyViewPager. The sliding tab strip is then bound to that pager.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ocr_result_list.OcrResultListFragment;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ocr_result_list.SimilarPatentListFragment;
import com.telmelor.cstd.lib.base.adapter.BasePagerAdapter;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.widget.LazyViewPager;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotographResultActivity extends BaseActivity {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private SlidingTabLayout tabLayout;
    private LazyViewPager viewPager;

    private String searchType = "all";
    private String sourceType = "all";
    private String keyword = "";
    private String dateRange = "";
    private String sortType = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        TitleLayout titleLayout = findViewById(R.id.scan_result_title);
        tabLayout = findViewById(R.id.tab_scan_result);
        viewPager = findViewById(R.id.lvp_scan_result);

        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Title order follows fragment order below: the first tab labels OcrResultListFragment and
        // the second labels SimilarPatentListFragment.
        titles.add("检索结果");

        titles.add("相关专利");

        OcrResultListFragment ocrResultListFragment = new OcrResultListFragment();
        SimilarPatentListFragment similarPatentListFragment = new SimilarPatentListFragment();

        fragments.add(ocrResultListFragment);
        fragments.add(similarPatentListFragment);


        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The tab strip is bound only after the adapter is set, so it can read the pages from the
        // pager.
        tabLayout.setViewPager(viewPager);

    }
}
