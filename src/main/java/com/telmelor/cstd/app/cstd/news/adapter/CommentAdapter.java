/*
 * Shows a list of Comment objects, one R.layout.comment row each with nickname, date and content.
 * Rows are recycled through a ViewHolder stored as the view's tag. updateItems either replaces or
 * extends the backing list before redrawing.
 */
package com.telmelor.cstd.app.cstd.news.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.model.Comment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<Comment> items;
    private LayoutInflater inflater = null;
    private ViewHolder holder = null;
    private Context context;

    public CommentAdapter(Context ctx, List<Comment> items) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.items = items;
    }

    /**
     * isFresh true clears first, as for a refresh; false appends, so 10 items plus a page of 10
     * gives 20.
     */
    public void updateItems(List<Comment> list, boolean isFresh) {
        if (isFresh) {
            // Clears the list passed to the constructor, since only the reference is held.
            items.clear();
        }
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // First use of this row view: the three TextViews are looked up once and kept in the
            // tag for later reuse.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment, parent, false);

            holder.nicknameView = convertView.findViewById(R.id.comment_nickname);
            holder.timeView = convertView.findViewById(R.id.comment_time);
            holder.contentView = convertView.findViewById(R.id.comment_content);

            convertView.setTag(holder);
        } else {
            // Recycled view: the holder saved when it was created is fetched instead of searching
            // the layout again.
            holder = (ViewHolder) convertView.getTag();
        }
        String time = items.get(position).getCreateTime();
        Log.i("TAG", "--------:" + items.get(position).getCreateTime());
        Log.i("TAG", "--------:" + time.substring(0, 10));
        holder.nicknameView.setText(items.get(position).getNickname());
        // Only the first ten characters of createTime are shown; a value shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        holder.timeView.setText(time.substring(0, 10));
        holder.contentView.setText(items.get(position).getContent());
        return convertView;
    }

    public class ViewHolder {
        TextView nicknameView;
        TextView timeView;
        TextView contentView;
    }

}
