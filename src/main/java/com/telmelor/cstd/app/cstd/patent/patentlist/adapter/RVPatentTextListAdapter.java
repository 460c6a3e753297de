/*
 * Binds one patent per row in text-only form: title, applicant and a single info line.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;

import java.util.List;

/**
 * 列表显示：只有文字的行，标题、号码、申请人、日期和法律状态
 */
public class RVPatentTextListAdapter extends BaseQuickAdapter<PatentItem, BaseViewHolder> {

    public RVPatentTextListAdapter(int layoutResId, @Nullable List<PatentItem> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatentItem item) {
        // Number, date and status are joined by two spaces, for example "CN1234567A  20200101
        // 有效". The status is shown as stored, commas included.
        helper.setText(R.id.text_tio, item.getTitle())
                .setText(R.id.text_info, item.getPatentNumber() + "  " + item.getPublishDate() + "  " + item.getStatus())
                .setText(R.id.text_ap_or, item.getApplicant());
    }
}
