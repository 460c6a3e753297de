/*
 * Lets the user set a date condition on either the application-date field or the publication-date
 * field; the launching intent picks which one. The checked radio button sets the time type, and
 * the type decides how the start and end inputs become the from and to bounds of the returned
 * range. The result intent also carries the type and both parsed numbers so the caller can restore
 * them.
 */
package com.telmelor.cstd.app.cstd.patent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

/**
 * 高级检索：申请日 / 公开日选择。time_type 0 范围、1 以前、2 以后、3 单个日期；输入 4、6 或 8 位日期，
 * 由 SearchDateParser 校验，返回检索式片段 AdvancedSearchKeyWords（如 "(AD=[20200101 to 20201231])"）、
 * time_type、star_time 和 end_time。
 */
public class AdvancedAdAndPdSelectActivity extends BaseActivity {

    private RadioGroup timeTypeGroup;
    private EditText startEdit;
    private EditText endEdit;
    /**
     * Either AD or PD; it is used as the field name inside the returned range.
     */
    private String field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_ad_pd_select);
        // Any select type other than SELECT_AD, including a missing one, selects the publication
        // date.
        boolean selectAd = HeightSearchActivity.SELECT_AD.equals(getIntent().getStringExtra(HeightSearchActivity.SELECT_TYPE));
        field = selectAd ? "AD" : "PD";
        TitleLayout titleLayout = findViewById(R.id.tl_select_date);
        titleLayout.setTitleName(selectAd ? "申请日" : "公开日");
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timeTypeGroup = findViewById(R.id.rg_time_type);
        startEdit = findViewById(R.id.et_start_time);
        endEdit = findViewById(R.id.et_end_time);
        timeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the range type uses an end date, so the end field is hidden for every other
                // type.
                endEdit.setVisibility(checkedId == R.id.rb_range ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.tv_confirm_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private int getTimeType() {
        int checked = timeTypeGroup.getCheckedRadioButtonId();
        // The range button, or no checked button at all, maps to 0.
        return checked == R.id.rb_before ? 1 : checked == R.id.rb_after ? 2 : checked == R.id.rb_single ? 3 : 0;
    }

    private void confirm() {
        int timeType = getTimeType();
        String start = startEdit.getText().toString().trim();
        int starTime = new SearchDateParser(start, timeType, timeType != 1).parse();
        // A negative parse result stops here. The screen stays open and no result is set.
        if (starTime < 0) {
            return;
        }
        int endTime = 0;
        String from = String.valueOf(starTime);
        // This default bound is used only by type 2, which searches from the entered date up to
        // today; every other type overwrites it below.
        String to = DateUtil.getToday();
        if (timeType == 0) {
            // For the range type the end date must parse too; a rejected end date also returns
            // without a result.
            endTime = new SearchDateParser(endEdit.getText().toString().trim(), 0, false).parse();
            if (endTime < 0) {
                return;
            }
            to = String.valueOf(endTime);
        } else if (timeType == 1) {
            // For the before type, both bounds are set. For example, if start parses to 20200101
            // on the publication-date screen, the range becomes "(PD=[19600101 to 20200101])".
            from = "19600101";
            to = String.valueOf(starTime);
        } else if (timeType == 3) {
            // 单个日期按输入精度取整年、整月或当天
            from = String.valueOf(new SearchDateParser(start, 0, true).parse());
            to = String.valueOf(new SearchDateParser(start, 0, false).parse());
        }
        Intent data = new Intent();
        data.putExtra(HeightSearchActivity.ADVANCED_SEARCH_KEY_WORDS, "(" + field + "=[" + from + " to " + to + "])");
        // endTime stays 0 for every type except the range. starTime is the value parsed with the
        // type's own settings, even for the single-date type, whose bounds are parsed separately
        // above.
        data.putExtra(HeightSearchActivity.TIME_TYPE, timeType);
        data.putExtra(HeightSearchActivity.STAR_TIME, starTime);
        data.putExtra(HeightSearchActivity.END_TIME, endTime);
        // RESULT_OK is set only on this path; every early return leaves the screen open with no
        // result.
        setResult(RESULT_OK, data);
        finish();
    }
}
