/*
 * Renders a patent's abstract, main image and bibliographic fields from a details map that may
 * arrive before or after the view exists. Both onCreateView and setDetails call show. show does
 * nothing until both the map and the views exist, so whichever call comes second draws the
 * content.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsdigest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.ImageLoader;

import java.util.Map;

/**
 * 摘要和著录信息：摘要、主图和著录项目，来自详情页加载的专利详情
 */
public class DetailsDigestFragment extends BaseFragment {
    /** 著录项目：详情字段和显示名，按显示顺序 */
    private static final String[][] FIELDS = {{"an", "申请号"}, {"ad", "申请日"}, {"pn", "公开(公告)号"},
            {"pd", "公开(公告)日"}, {"ap_or", "申请人"}, {"ap_oradd", "申请人地址"}, {"in", "发明人"},
            {"agc", "代理机构"}, {"pr", "优先权"}};
    private Map<String, String> details;
    private TextView digestText;
    private ImageView digestImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_digest, container, false);
        digestText = view.findViewById(R.id.digest_text);
        digestImage = view.findViewById(R.id.digest_image);
        show();
        return view;
    }

    /** 详情页收到专利详情后调用 */
    public void setDetails(Map<String, String> details) {
        this.details = details;
        show();
    }

    private void show() {
        if (details == null || digestText == null) {
            return;
        }
        // The abstract comes first, then one line for each FIELDS entry in array order. A key
        // missing from the map appends the text null.
        StringBuilder text = new StringBuilder("摘要\n").append(details.get("abo")).append("\n");
        for (String[] field : FIELDS) {
            text.append("\n").append(field[1]).append("：").append(details.get(field[0]));
        }
        digestText.setText(text.toString());
        String image = details.get("image");
        if (image != null && !image.isEmpty()) {
            digestImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), digestImage, "http://" + image);
        }
    }
}
