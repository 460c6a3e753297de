/*
 * Backs a list of subscribed channels: it keeps a caller-supplied list of Channel objects and
 * renders each as a text cell from R.layout.subscribe_category_item. Two display flags shape the
 * text: showLastLabel blanks the final cell and selectedPosition blanks one chosen cell. addItem,
 * removeSelected and setSelectedPosition change state and call notifyDataSetChanged, while
 * setItems and setShowLastLabel don't, so a redraw after them is up to the caller.
 */
package com.telmelor.cstd.app.cstd.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.model.Channel;

import java.util.List;

/**
 * 订阅栏目列表的适配器
 */
public class ChannelAdapter extends BaseAdapter {
    /**
     * Stored by reference, so addItem and removeSelected change the caller's own list.
     */
    public List<Channel> items;

    private Context context;
    private TextView titleView;
    boolean showLastLabel = true;
    /**
     * -1 means no cell is selected; removeSelected resets to it.
     */
    public int selectedPosition = -1;

    public ChannelAdapter(Context context, List<Channel> items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(Channel item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public List<Channel> getItems() {
        return items;
    }

    @Override
    public Channel getItem(int pos) {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(pos);
    }

    public boolean isShowLastLabel() {
        return showLastLabel;
    }


    /**
     * Passes the int index to List.remove(int), then clears the selection and redraws.
     */
    public void removeSelected() {
        this.items.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setItems(List<Channel> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, and convertView is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        titleView = ((TextView) view.findViewById(R.id.text_item));
        Channel item = getItem(pos);
        titleView.setText(item.getName());

        //当是最后一个并且最后一个标签要求要隐藏是，将titleView文字设为空
        if (!showLastLabel && pos == items.size() - 1) {
            titleView.setText("");
        }

        if (selectedPosition == pos) {
            titleView.setText("");
        }
        return view;
    }

    public void setShowLastLabel(boolean showLastLabel) {
        this.showLastLabel = showLastLabel;
    }
}
