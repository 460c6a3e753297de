/*
 * Flattens a forest of TreeItem nodes into the rows a ListView shows, and routes row clicks to a
 * listener. refresh clears the row list and walks the roots depth-first. It adds each item and,
 * only when that item is expanded, its children beneath it, then notifyDataSetChanged redraws.
 * Subclasses fill each row in bindItem. Expanding or collapsing is not done here: the listener
 * must change an item's expanded flag and call refresh again before the rows change.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器：可见行是根项，加上每个展开项的子项（深度优先）。
 * 点击有子项的行回调 onExpandClick，其余回调 onItemClick。
 */
public abstract class TreeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<TreeItem> roots;
    /**
     * Rebuilt from roots only by refresh, so changes made to the tree between calls stay invisible
     * until the next refresh.
     */
    private final List<TreeItem> visibleItems = new ArrayList<>();
    private NLevelTreeView.OnItemActionListener listener;

    public TreeAdapter(Context context, int layoutId, List<TreeItem> roots) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.roots = roots;
    }

    public void setOnItemActionListener(NLevelTreeView.OnItemActionListener listener) {
        this.listener = listener;
    }

    /** 按当前的展开状态重建可见行 */
    public void refresh() {
        reset();
        addVisible(roots);
        notifyDataSetChanged();
    }

    /** 清空可见行，下一次 refresh 重建 */
    public void reset() {
        visibleItems.clear();
    }

    /**
     * Example: root A is expanded with children B and C, and B is collapsed with child D; the rows
     * are A, B, C, and D stays hidden until B is expanded.
     */
    private void addVisible(List<TreeItem> items) {
        for (TreeItem item : items) {
            visibleItems.add(item);
            if (item.isExpanded()) {
                addVisible(item.getChildren());
            }
        }
    }

    public abstract void bindItem(AdapterHelper.ItemHolder helper, TreeItem item, boolean isCollapsed);

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public TreeItem getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows above it are shown or hidden.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHelper.ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new AdapterHelper.ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled row views reuse the holder stored in their tag, so each view is inflated
            // only once.
            holder = (AdapterHelper.ItemHolder) convertView.getTag();
        }
        final TreeItem item = getItem(position);
        bindItem(holder, item, item.isExpanded());
        // Set again on every bind because a recycled view would otherwise keep the click target of
        // the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (listener == null) {
                    return;
                }
                if (item.getChildren().size() > 0) {
                    listener.onExpandClick(item);
                } else {
                    listener.onItemClick(item);
                }
            }
        });
        return convertView;
    }
}
