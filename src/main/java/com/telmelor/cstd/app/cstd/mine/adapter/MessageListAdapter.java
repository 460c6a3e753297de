/*
 * Binds each string in the list to one row, putting the same text in both the title and the time
 * views.
 */
package com.telmelor.cstd.app.cstd.mine.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MessageListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The item string fills both R.id.tv_title and R.id.tv_time, and the chained calls work
        // because setText returns the holder.
        helper.setText(R.id.tv_title, item).setText(R.id.tv_time, item);

    }
}
