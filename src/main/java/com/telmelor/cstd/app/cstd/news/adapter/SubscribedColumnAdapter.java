/*
 * Adds drag reordering to the channel adapter by moving one entry inside its items list, while
 * position 0 stays fixed.
 */
package com.telmelor.cstd.app.cstd.news.adapter;

import android.content.Context;

import com.telmelor.cstd.app.cstd.news.model.Channel;

import java.util.List;

/**
 * 我的栏目：在 ChannelAdapter 上加拖动换位，第一个栏目固定
 */
public class SubscribedColumnAdapter extends ChannelAdapter {

    public SubscribedColumnAdapter(Context context, List<Channel> items) {
        super(context, items);
    }

    /** 把 from 处的栏目移到 to 处 */
    public void exchange(int from, int to) {
        // Any move that involves position 0 is ignored, as is a move onto the same spot. For
        // example, moving from 3 to 1 removes the item at 3 and reinserts it at 1, so the old
        // items 1 and 2 shift down by one.
        if (from <= 0 || to <= 0 || from == to) {
            return;
        }
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
