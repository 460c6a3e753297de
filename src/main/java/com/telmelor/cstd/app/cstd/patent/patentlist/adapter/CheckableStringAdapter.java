/*
 * Adapts a list of country codes for a list view, showing each one through
 * CountryNameUtil.getCountryName and marking rows by a map of Booleans keyed by position. The list
 * and map passed to the constructor are kept by reference, so clearSelection and setData change
 * the caller's own objects in place before notifying the view. getView reads the map entry for
 * every row it draws, so each position from 0 to getCount() minus one needs an entry.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckableStringAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Keys are row positions, not item values, so the map has to be rebuilt whenever the items
     * change order.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public CheckableStringAdapter(ArrayList<String> items, Context context, HashMap<Integer, Boolean> checkedStates) {
        this.context = context;
        this.items = items;
        this.checkedStates = checkedStates;
        inflater = LayoutInflater.from(context);
    }

    public void clearSelection() {
        checkedStates.clear();
        // Writes an explicit false for each index instead of leaving the map empty, because
        // getView unboxes the entry for every row it draws.
        for (int i = 0; i < getCount(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void setData(List<String> countries,HashMap<Integer, Boolean> checkedStates){
        items.clear();
        this.checkedStates.clear();
        items.addAll(countries);
        this.checkedStates.putAll(checkedStates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appt_nation_item, null);
            holder.text = convertView.findViewById(R.id.item_tv);
            holder.checkBox = convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(CountryNameUtil.getCountryName(items.get(position)));
        // Checked rows get the highlight color and show the check image, while other rows are
        // black and their image is removed from the layout.
        if (checkedStates.get(position)) {
            holder.text.setTextColor(Color.parseColor("#1DB0C3"));
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTextColor(Color.BLACK);
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        ImageView checkBox;
    }
}
