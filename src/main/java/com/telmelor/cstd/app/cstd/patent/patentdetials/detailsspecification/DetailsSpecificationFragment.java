/*
 * Shows the names of a patent's description figures in a list and, on a tap, opens the matching
 * image in the host activity's comparison view. The figure data arrives as raw JSON through
 * setSpecificationText, either before or after the view exists, so both paths call show(), which
 * renders only once the JSON and the list view are both present. Parsing is handed to the host
 * activity, which must be a PatentDetailsActivity.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsspecification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsimage.bean.ImageListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;

import java.util.ArrayList;

/**
 * 说明书全文：说明书附图的图名列表，点击图名在对图窗口中打开该图；
 * 对图窗口放在与所点行相对的半屏，不遮住图名
 */
public class DetailsSpecificationFragment extends BaseFragment {
    /**
     * Parsed figures, rebuilt on each show(). Its name list feeds the rows, and its URL list is
     * indexed by the same row position.
     */
    private ImageListResult images;
    /** the figure list as given, kept until the view exists */
    private String json;
    /**
     * Null until onCreateView runs; show() checks it to know the view is ready.
     */
    private ListView listView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_list, container, false);
        listView = view.findViewById(R.id.details_list);
        emptyText = view.findViewById(R.id.details_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                PatentDetailsActivity activity = (PatentDetailsActivity) getActivity();
                int[] location = new int[2];
                row.getLocationOnScreen(location);
                // Compares the row's top, in screen pixels, with half the screen height. On a
                // 1920-pixel screen a row at y 1200 is below 960, so the comparison view moves to
                // the top.
                if (location[1] > getResources().getDisplayMetrics().heightPixels / 2) {
                    activity.moveCompareLayoutToTop();
                } else {
                    activity.moveCompareLayoutToBottom();
                }
                // Passes a copy of every figure URL plus the tapped one. Names and URLs must line
                // up by index for the tapped row to open its own figure.
                activity.showComparedImageAt(new ArrayList<>(images.getImageUrls()),
                        images.getImageUrls().get(position), true);
            }
        });
        show();
        return view;
    }

    /** 详情页收到附图列表（getAllPic 的原始回复）后调用 */
    public void setSpecificationText(String json) {
        this.json = json;
        show();
    }

    private void show() {
        if (json == null || listView == null) {
            return;
        }
        images = ((PatentDetailsActivity) getActivity()).parseImageList(json);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.details_list_item, images.getImageNames()));
        emptyText.setVisibility(images.getImageNames().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
