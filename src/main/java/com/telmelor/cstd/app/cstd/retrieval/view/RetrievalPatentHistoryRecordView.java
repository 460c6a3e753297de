/*
 * Vertical list of recent search keywords, built in code. setItemData appends one row holding a
 * clickable keyword and a delete mark. Tapping a keyword passes its text to the item listener. The
 * delete mark removes that row and reports the keyword along with how many rows are left. The
 * clear button removes all rows and reports type "ALL". clearRecords on its own removes the rows
 * without calling any listener.
 */
package com.telmelor.cstd.app.cstd.retrieval.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.cstd.R;

/**
 * 最近搜索：一行一条历史关键字，点击关键字回传内容，点击“×”删除单条，“全部删除”清空。
 */
public class RetrievalPatentHistoryRecordView extends LinearLayout {

    public interface OnDeleteHistoryRecordListener {
        /**
         * @param type     "ALL" 全部删除，"ITEM" 删除单条
         * @param text     被删除的关键字（全部删除时为 null）
         * @param position 删除后剩下的条数
         */
        void onDeleteRecord(String type, String text, int position);
    }

    public interface OnBlackItemContentListener {
        void onItemContent(String itemText);
    }

    /**
     * Container for the keyword rows; its child count is the number of records shown.
     */
    private final LinearLayout recordList;
    private OnDeleteHistoryRecordListener deleteListener;
    private OnBlackItemContentListener itemListener;

    public RetrievalPatentHistoryRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_history_record, this);
        recordList = findViewById(R.id.ll_history_records);
        // The rows are removed before the listener runs, and the count passed is always 0.
        findViewById(R.id.tv_history_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecords();
                if (deleteListener != null) {
                    deleteListener.onDeleteRecord("ALL", null, 0);
                }
            }
        });
    }

    public void setOnDeleteHistoryRecordInterface(OnDeleteHistoryRecordListener listener) {
        deleteListener = listener;
    }

    public void setOnBlackItemContentInterface(OnBlackItemContentListener listener) {
        itemListener = listener;
    }

    public void clearRecords() {
        recordList.removeAllViews();
    }

    /** 追加一条历史关键字 */
    public void setItemData(final String text) {
        final LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView content = new TextView(getContext());
        content.setText(text);
        content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        content.setPadding(0, 16, 0, 16);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemContent(text);
                }
            }
        });
        // Zero width with weight 1 lets the keyword take all the space left after the delete mark.
        row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(getContext());
        delete.setText("×");
        // setPadding takes raw pixels, so these gaps do not scale with density.
        delete.setPadding(24, 16, 0, 16);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row captured when it was created, so it works no matter how many
                // rows were added or removed since; the count is read after removal, so 3 rows
                // become a count of 2.
                recordList.removeView(row);
                if (deleteListener != null) {
                    deleteListener.onDeleteRecord("ITEM", text, recordList.getChildCount());
                }
            }
        });
        row.addView(delete);
        recordList.addView(row);
    }
}
