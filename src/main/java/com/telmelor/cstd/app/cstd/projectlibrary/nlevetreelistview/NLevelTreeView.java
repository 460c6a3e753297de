/*
 * A plain ListView subclass that hosts the tree rows, plus the listener interface that TreeAdapter
 * calls when a row is clicked; it adds no behavior of its own.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 多级树形列表：由 TreeAdapter 给出可见的行
 */
public class NLevelTreeView extends ListView {

    public interface OnItemActionListener {
        /** 点击没有子项的行 */
        void onItemClick(TreeItem item);

        /** 点击有子项的行：展开或收起 */
        void onExpandClick(TreeItem item);
    }

    public NLevelTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
