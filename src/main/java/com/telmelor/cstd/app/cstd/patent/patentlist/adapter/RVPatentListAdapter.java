/*
 * Binds one patent per row for the image-and-text layout: text fields, a cover image, status tags,
 * a value rating and a country flag read from the app's assets. Each bind resets the tag container
 * and the flag image, since rows are reused for other items.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.lib.base.util.ImageLoader;
import com.telmelor.cstd.lib.base.widget.FlowLayoutnormal;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 图文显示：图片、国别、号码、申请人、标题、日期、法律状态标签和价值星级，与 PatentAdapter 的行相同
 */
public class RVPatentListAdapter extends BaseQuickAdapter<PatentItem, BaseViewHolder> {
    private final Context context;

    public RVPatentListAdapter(int layoutResId, @Nullable List<PatentItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PatentItem item) {
        helper.setText(R.id.pn, item.getPatentNumber()).setText(R.id.ap_or, item.getApplicant())
                .setText(R.id.tio, item.getTitle()).setText(R.id.pd, item.getPublishDate());
        ((TextView) helper.getView(R.id.tio)).getPaint().setFakeBoldText(true);
        ImageLoader.loadImage(context, (ImageView) helper.getView(R.id.im_patent), "http://" + item.getImagePath());
        FlowLayoutnormal statusLayout = helper.getView(R.id.status);
        statusLayout.setHorizontalSpacing(12);
        statusLayout.setVerticalSpacing(4);
        // Clears the tags left from the item this recycled row showed before.
        statusLayout.removeAllViews();
        // Each comma-separated status becomes one tag; for example "有效,审中" gives a green tag and a
        // yellow tag. An empty status still splits into one empty entry, and that entry's tag is
        // hidden.
        for (String status : item.getStatus().split(",")) {
            TextView tag = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(1, 0, 10, 0);
            tag.setLayoutParams(lp);
            tag.setSingleLine(true);
            tag.setTextSize(11);
            tag.setTextColor(Color.WHITE);
            tag.setText(status);
            if (status.equals("有效")) {
                tag.setBackgroundResource(R.drawable.status_green);
            } else if (status.equals("失效")) {
                tag.setBackgroundResource(R.drawable.status_gary);
            } else if (status.equals("审中")) {
                tag.setBackgroundResource(R.drawable.status_yellow);
            } else if (!status.isEmpty()) {
                tag.setBackgroundResource(R.drawable.status_blue);
            } else {
                tag.setVisibility(View.GONE);
            }
            statusLayout.addView(tag);
        }
        // The value maps onto the bar as (value + 1) / 2, so "7" gives 4.0 and "0" gives 0.5.
        if (item.getValueStar().length() > 0) {
            ((RatingBar) helper.getView(R.id.ratingbar)).setRating((Float.parseFloat(item.getValueStar()) + 1) / 2);
        }
        // Quotes are stripped and the code is lower-cased to form the asset name; for example, CN
        // in quotes becomes cn.png.
        String banner = item.getCountryCode().replace("\"", "").toLowerCase();
        // try-with-resources closes the asset stream. When no asset matches, the flag is cleared
        // so the previous row's flag does not linger.
        try (InputStream in = context.getAssets().open(banner + ".png")) {
            ((ImageView) helper.getView(R.id.im_banner)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            ((ImageView) helper.getView(R.id.im_banner)).setImageDrawable(null);
        }
    }
}
