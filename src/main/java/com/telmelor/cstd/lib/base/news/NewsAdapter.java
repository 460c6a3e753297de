/*
 * Adapts a list of NewsBean items to an AdapterView, choosing between two row layouts by each
 * item's type. getView inflates a row and keeps its child views in a holder stored as the view
 * tag, or reuses a recycled row's holder, then fills title, count, date and image. Titles of items
 * marked read in the device preferences are greyed. updateItems changes the list given to the
 * constructor in place and then refreshes the view.
 */
package com.telmelor.cstd.lib.base.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.cstd.lib.base.R;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{

    private Context context;
    /**
     * Replaced in the constructor by the caller's own list, so updateItems also changes the
     * caller's list.
     */
    private List<NewsBean> items = new ArrayList<NewsBean>();
    private LayoutInflater inflater = null;
    /**
     * View type ids must stay below getViewTypeCount(), as BaseAdapter requires.
     */
    private final int typeB = 0;
    private final int typeA = 1;
    /**
     * Reassigned on every getView call; each holds only the row last bound of its type.
     */
    private ViewHolderA viewHolderA = null;
    private ViewHolderB viewHolderB = null;
    private String dateB = "";
    private String dateA = "";

    public NewsAdapter(Context context, List<NewsBean> newsList) {
        super();
        this.context = context;
        this.items = newsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 更新数据
     *
     */
    public void updateItems(List<NewsBean> newItems, boolean clearOld){
        // With clearOld false the new items are appended; duplicates are not filtered.
        if(clearOld) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount(){
        // Room for three view types, though getItemViewType returns only 0 or 1.
        return 3;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 3 maps to typeB; type 2 and every other value, e.g. 0 or 1, fall through to typeA.
        if (items.get(position).getType() == 3) {
            return typeB;
        }else if (items.get(position).getType() == 2) {
        }
        return typeA;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because view types are reported, a recycled convertView comes from a row of the same
        // type, so the tag cast matches.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == typeB) {
                viewHolderB = new ViewHolderB();
                // attachToRoot is false: the AdapterView adds the row itself, while parent still
                // supplies layout params.
                convertView = inflater.inflate(R.layout.news_item_b, parent, false);
                viewHolderB.time = convertView.findViewById(R.id.new_time_b);
                viewHolderB.source = convertView.findViewById(R.id.news_laiyuan_b);
                viewHolderB.title = convertView.findViewById(R.id.news_title_b);
                viewHolderB.image = convertView.findViewById(R.id.news_pic_b);
                viewHolderB.flag = convertView.findViewById(R.id.news_flag_b);

                convertView.setTag(viewHolderB);
            } else if (type == typeA) {
                viewHolderA = new ViewHolderA();
                convertView = inflater.inflate(R.layout.news_item_a, parent, false);
                viewHolderA.time = convertView.findViewById(R.id.new_time_a);
                viewHolderA.source = convertView.findViewById(R.id.news_laiyuan_a);
                viewHolderA.title = convertView.findViewById(R.id.news_title_a);
                viewHolderA.image = convertView.findViewById(R.id.news_pic_a);
                viewHolderA.flag = convertView.findViewById(R.id.news_flag_a);
                // Only the A layout has a comment view; ViewHolderB.comment is never assigned.
                viewHolderA.comment = convertView.findViewById(R.id.tv_comment);
                convertView.setTag(viewHolderA);
            }
        } else {
            if (type == typeB) {
                viewHolderB = (ViewHolderB) convertView.getTag();
            } else if (type == typeA) {
                viewHolderA = (ViewHolderA) convertView.getTag();
            }
        }
        if (type == typeB) {
            // Formats the millisecond timestamp to yyyy-MM-dd and parses it back, giving a Date at
            // local midnight of that day for DateUtil.formatDate. A null or non-numeric time
            // string throws NumberFormatException from new Long, which this catch does not cover.
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                dateB = DateUtil.formatDate(dateFormat2.parse(dateFormat2
                        .format(new Long(items.get(position).getTime()))));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {

                // A true value stored under the item's id means read and greys the title; a
                // missing key counts as unread and shows black.
                boolean isBrowse = DeviceUtil.getPreferences(context).getBoolean(items.get(position).getId(), false);
                if (isBrowse) {
                    viewHolderB.title.setTextColor(Color.parseColor("#aeaeae"));
                } else {
                    viewHolderB.title.setTextColor(Color.parseColor("#000000"));
                }

                viewHolderB.title.setText(items.get(position).getTitle());
                viewHolderB.source.setText(items.get(position).getClickNum());
                viewHolderB.time.setText(dateB);
                ImageLoader.loadImage(context,viewHolderB.image,"http://"+items.get(position).getImage());
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        } else if (type == typeA) {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                dateA = DateUtil.formatDate(dateFormat2.parse(dateFormat2
                        .format(new Long(items.get(position).getTime()))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                boolean isBrowse = DeviceUtil.getPreferences(context).getBoolean(items.get(position).getId(), false);
                if (isBrowse) {
                    viewHolderA.title.setTextColor(Color.parseColor("#aeaeae"));
                } else {
                    viewHolderA.title.setTextColor(Color.parseColor("#000000"));
                }
                // The literal text "null" is shown as "0"; a null clickNum throws here instead,
                // and the catch below leaves time, title, comment and image as the recycled row
                // had them.
                viewHolderA.source.setText(items.get(position).getClickNum().equals("null")?"0":items.get(position).getClickNum());
                viewHolderA.time.setText(dateA);
                viewHolderA.title.setText(items.get(position).getTitle());
                // Concatenated to text so setText(CharSequence) is used rather than the overload
                // that takes a resource id.
                viewHolderA.comment.setText(items.get(position).getCommentCount()+"");
                ImageLoader.loadImage(context,viewHolderA.image,"http://"+items.get(position).getImage());
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Child views of one type-A row, kept in its tag to skip repeated findViewById calls.
     */
    public class ViewHolderA {
        TextView source;

        TextView time;

        TextView title;
        TextView comment;
        ImageView image;

        TextView flag;
    }

    public class ViewHolderB {
        TextView source;

        TextView time;

        TextView title;
        TextView comment;
        ImageView image;

        TextView flag;
    }
}
