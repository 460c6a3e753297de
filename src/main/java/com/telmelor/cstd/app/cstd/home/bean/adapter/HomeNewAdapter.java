/*
 * Binds each news item to a list row: the title, greyed when preferences mark the item's id as
 * read, and a line with its click count and a formatted date.
 */
package com.telmelor.cstd.app.cstd.home.bean.adapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.news.NewsBean;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class HomeNewAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @Nullable NewsBean item) {
        TextView tvTitle = helper.getView(R.id.tv_new_title);
        SharedPreferences preferences = DeviceUtil.getPreferences(this.mContext);
        // The item id is the preferences key; a stored true means the item was read and gives grey
        // #aeaeae, while a missing key or false gives black.
        if (preferences.getBoolean(item != null ? item.getId() : null, false)) {
            tvTitle.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        String time;
        try {
            // The time field holds epoch milliseconds; formatting to yyyy-MM-dd and parsing back
            // yields midnight of that day, dropping the time of day before DateUtil.formatDate. A
            // ParseException leaves the date text empty.
            String d1 = format1.format(Long.parseLong(item.getTime()));
            Date date = format1.parse(d1);
            time = DateUtil.formatDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        }

        helper.setText(R.id.tv_new_title, item != null ? item.getTitle() : null);
        helper.setText(R.id.tv_see_num, "查看" + (item != null ? item.getClickNum() : null) + "次   " + time);
    }

    public HomeNewAdapter(int layoutId, @NotNull List<? extends NewsBean> data) {
        super(layoutId, (List<NewsBean>) data);
    }
}
