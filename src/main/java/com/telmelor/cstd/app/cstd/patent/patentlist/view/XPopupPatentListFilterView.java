/*
 * A drop-down list of options, such as sort order or display mode, shown under the list header.
 * Selection state lives on the FilterOption objects themselves. Rows are coloured by that state,
 * and a tap rewrites it so only the tapped option is selected; the popup then closes and the
 * listener gets the position and title.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.PartShadowPopupView;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.patent.patentlist.filter.FilterOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表头下方弹出的选项（排序方式或显示方式）：当前项高亮，点选后只选中该项、回调并关闭
 */
public class XPopupPatentListFilterView extends PartShadowPopupView {

    public interface OnFilterOptionListener {
        void onFilterOptionSelected(int position, String title);
    }

    private List<FilterOption> options = new ArrayList<>();
    private OnFilterOptionListener listener;

    public XPopupPatentListFilterView(Context context) {
        super(context);
    }

    public void setOnClickFilterOption(OnFilterOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Call before the popup is created: the adapter built in onCreate keeps the list it was given,
     * while getView reads this field.
     */
    public void setData(List<FilterOption> options) {
        this.options = options;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_patent_list_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ListView listView = findViewById(R.id.filter_option_list);
        listView.setAdapter(new ArrayAdapter<FilterOption>(getContext(), R.layout.filter_option_item, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout's root must be a TextView for this cast and for ArrayAdapter
                // itself; the text set by super is replaced with the title.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(options.get(position).getTitle());
                view.setTextColor(options.get(position).isSelected() ? Color.parseColor("#12A8BC") : Color.parseColor("#333333"));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < options.size(); i++) {
                    // Mutates the caller's option objects, so the choice persists the next time
                    // the popup shows them.
                    options.get(i).setSelected(i == position);
                }
                // Dismissed before the callback, so the listener runs after closing has begun.
                dismiss();
                if (listener != null) {
                    listener.onFilterOptionSelected(position, options.get(position).getTitle());
                }
            }
        });
    }
}
