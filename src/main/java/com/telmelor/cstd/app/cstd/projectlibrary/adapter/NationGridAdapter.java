/*
 * Binds each nation item into one grid cell: the label shows the country name resolved from the
 * item's code, and the item's selected flag picks the cell background and text color. The context
 * passed in is kept only to resolve those colors.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;

import java.util.List;

public class NationGridAdapter extends BaseQuickAdapter<NationBean.NationItem, BaseViewHolder> {

    private Context context;

    public NationGridAdapter(int layoutResId, @Nullable List<NationBean.NationItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NationBean.NationItem item) {
        TextView tv_nation_name = helper.getView(R.id.tv_nation_name);
        RelativeLayout rl_nation_name = helper.getView(R.id.rl_nation_name);
        // The code is shown as its country name.
        tv_nation_name.setText(CountryNameUtil.getCountryName(item.getCode()));
        // Both the background and the text color are set on every bind, for selected and
        // unselected items alike, so a recycled cell never keeps the highlight of the item it
        // showed before.
        rl_nation_name.setBackgroundResource(item.isSelected() ? R.drawable.special_libs_nation_select : R.drawable.history_flag_bg);
        tv_nation_name.setTextColor(item.isSelected() ? context.getResources().getColor(R.color.color_14B7CC) : context.getResources().getColor(R.color.color_333333));
    }
}
