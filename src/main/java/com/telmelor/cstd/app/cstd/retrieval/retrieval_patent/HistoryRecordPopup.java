/*
 * Full-screen popup that pages through a list of patent history records, one
 * HistoryRecordViewFragment per record, and hands the record on the visible page to a listener
 * when the import text is tapped. The records and fragment manager come in through the
 * constructor, and onCreate then builds the fragment list, binds the views and wires the pager. A
 * page-change listener keeps currentPosition and the "n/total" counter in step with the pager. The
 * import click reads currentPosition, so fragment index and record index must stay equal.
 * onDismiss empties the fragment list.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.HistoryRecordViewFragment;
import com.telmelor.cstd.data.bean.retrieval.history.PatentHistory;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.ContentViewPager;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级检索历史记录弹窗
 */
public class HistoryRecordPopup extends FullScreenPopupView {

    private Context context;
    private FragmentManager fragmentManager;

    private ContentViewPager viewPager;
    private List<Fragment> fragments;
    private TextView importButton;
    private TextView numberText;

    /**
     * List order sets page order. setupViewPager builds one fragment per entry in the same order,
     * which is what lets currentPosition index this list directly.
     */
    private List<PatentHistory.PatentRecord> records;

    public interface OnImportDataListener{
        void onImportData(PatentHistory.PatentRecord patentRecord);
    }

    /**
     * Must be set before the import text is tapped, because the click handler calls it directly.
     */
    private OnImportDataListener importListener;

    public void setOnImportDataListener(OnImportDataListener importListener){
        this.importListener = importListener;
    }

    public HistoryRecordPopup(@NonNull Context context,
                              FragmentManager fragmentManager,
                              List<PatentHistory.PatentRecord> patentRecords) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.records = patentRecords;
    }

    /***
     * 初始化PageViewer
     */
    private void setupViewPager() {
        // Clearing first keeps the list at exactly one fragment per record if this runs again.
        fragments.clear();
        //设置Fragment
        for (int i = 0; i < records.size(); i++) {
            HistoryRecordViewFragment recordViewFragment = new HistoryRecordViewFragment();
            recordViewFragment.setRecord(records.get(i));
            fragments.add(recordViewFragment);
        }

        HistoryPagerAdapter adapter = new HistoryPagerAdapter(fragmentManager);
        //设置图片滑动时的过渡效果
        ScalePageTransformer transformer = new ScalePageTransformer();
        // false keeps the normal drawing order. The transformer scales and nudges each page as it
        // scrolls.
        viewPager.setPageTransformer(false, transformer);

        //设置ViewPager的页面间距
        viewPager.setPageMargin(DensityUtil.dp2px(getContext(), 8.0f));

        // Keeping as many off-screen pages as there are records means no page is torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
    }

    /**
     * Index of the page last reported by onPageSelected. It stays 0 until the user swipes, which
     * matches the pager's first page.
     */
    private int currentPosition = 0;
    private void initViews() {
        viewPager = findViewById(R.id.vp_history_record);
        importButton = findViewById(R.id.tv_import);
        numberText = findViewById(R.id.tv_number);

        importButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.v("我点击了导入功能，导入高级搜索 :" + currentPosition);
                importListener.onImportData(records.get(currentPosition));
            }
        });

        // The counter starts at page 1, and onPageSelected rewrites it with the 1-based position;
        // for example, position 2 of 5 reads "3/5".
        numberText.setText("1/" + records.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                numberText.setText((position + 1) + "/" + fragments.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 图片滑动缩放的变化
     */
    class ScalePageTransformer implements ViewPager.PageTransformer {

        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.93f;

        @Override
        public void transformPage(View page, float position) {
            // tempScale is 1 - |position|: it is 1 for the centred page and 0 one page away.
            // Example: position 0.5 gives tempScale 0.5, so the scale is 0.93 + 0.5 × 0.07 =
            // 0.965.
            float tempScale = position < 0 ? 1 + position : 1 - position;
            //slope为比例系数
            float slope = (MAX_SCALE - MIN_SCALE) / 1;
            float scaleValue = MIN_SCALE + tempScale * slope;
            // Pages more than one width to the right keep MIN_SCALE. The left branch has no lower
            // bound, so position -2 gives 0.93 - 0.07 = 0.86.
            if (position <= 1) { // [-Infinity,1]
                page.setScaleX(scaleValue);
                if(position > 0){
                    // Right-hand pages move left and left-hand pages move right by twice their
                    // scale in pixels, roughly 2 px, which pulls neighbours slightly toward the
                    // centre. A page at exactly 0 is not moved.
                    page.setTranslationX(-scaleValue * 2);
                }else if(position < 0){
                    page.setTranslationX(scaleValue * 2);
                }
                page.setScaleY(scaleValue);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }

        }
    }

    /**
     * Serves the prebuilt fragments rather than creating them, so getItem returns the same
     * instance for a position every time.
     */
    class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The list must exist before setupViewPager runs, because that method clears and fills it.
        fragments = new ArrayList<>();
        //初始化控件和ViewPager
        initViews();
        setupViewPager();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // Releases the fragment references when the popup closes.
        fragments.clear();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_history_record_senior;
    }

}
