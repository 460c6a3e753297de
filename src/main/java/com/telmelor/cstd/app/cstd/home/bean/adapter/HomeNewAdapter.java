package com.telmelor.cstd.app.cstd.home.bean.adapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import c.b0;
import c.l2.t.i0;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.news.NewsBean;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import d.b.a.d_2;
import d.b.a.e_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@b0(bv = {1, 0, 3}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010 \n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\n\u001a\u00020\t\u0012\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u00040\u000b\u00a2\u0006\u0004\b\r\u0010\u000eJ!\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004H\u0014\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000f", d2 = {"Lcom/telmelor/cstd/app/cstd/home/bean/adapter/HomeNewAdapter;",
        "Lcom/chad/library/adapter/base/BaseQuickAdapter;", "Lcom/chad/library/adapter/base/BaseViewHolder;", "helper",
        "Lcom/telmelor/cstd/lib/base/news/NewsBean;", "item", "", "convert",
        "(Lcom/chad/library/adapter/base/BaseViewHolder;Lcom/telmelor/cstd/lib/base/news/NewsBean;)V", "", "layoutId",
        "", "data", "<init>", "(ILjava/util/List;)V", "app.main_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class HomeNewAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
    @Override
    protected void convert(@d_2  BaseViewHolder helper, @e_2  NewsBean item) {
        i0.q(helper, "helper");
        TextView tvTitle = (TextView) helper.getView(R.id.tv_new_title);
        SharedPreferences preferences = DeviceUtil.getPreferences(this.mContext);
        if (preferences.getBoolean(item != null ? item.getId() : null, false)) {
            tvTitle.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        String time;
        try {
            if (item == null) {
                i0.I();
            }
            String time1 = item.getTime();
            i0.h(time1, "item!!.time");
            String d1 = format1.format(Long.valueOf(Long.parseLong(time1)));
            i0.h(d1, "format1.format(time1)");
            Date date = format1.parse(d1);
            i0.h(date, "format1.parse(d1)");
            time = DateUtil.format(date);
            i0.h(time, "TimeUtils.format(date)");
        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        }

        helper.setText(R.id.tv_new_title, item != null ? item.getTitle() : null);
        helper.setText(R.id.tv_see_num, "查看" + (item != null ? item.getClickNum() : null) + "次   " + time);
    }

    public HomeNewAdapter(int layoutId, @d_2  List<? extends NewsBean> data) {
        super(layoutId, (List<NewsBean>) data);
        i0.q(data, "data");
    }
}
