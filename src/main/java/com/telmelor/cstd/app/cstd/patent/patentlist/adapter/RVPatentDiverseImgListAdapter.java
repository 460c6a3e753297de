/*
 * Binds one patent per row for the multi-image layout. It sets the title and number text, then
 * fills a horizontal strip with one fixed-size, center-cropped image for each path in the item's
 * multigraph list.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.ImageLoader;

import java.util.List;

/**
 * 多图浏览：标题、号码和专利的多张附图
 */
public class RVPatentDiverseImgListAdapter extends BaseQuickAdapter<PatentItem, BaseViewHolder> {
    private final Context context;

    public RVPatentDiverseImgListAdapter(int layoutResId, @Nullable List<PatentItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PatentItem item) {
        helper.setText(R.id.diverse_tio, item.getTitle()).setText(R.id.diverse_pn, item.getPatentNumber());
        LinearLayout images = helper.getView(R.id.diverse_images);
        // Rows are recycled, so images added for an earlier item are removed first; without this
        // the strip would keep growing.
        images.removeAllViews();
        // 96dp converted to pixels, with a right margin of a twelfth of it. At density 2, for
        // example, each image is 192 px square with a 16 px gap.
        int size = DensityUtil.dp2px(context, 96);
        // An empty path list leaves the strip empty.
        for (String path : item.getMultigraphPaths()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(0, 0, size / 12, 0);
            images.addView(image, lp);
            ImageLoader.loadImage(context, image, path);
        }
    }
}
