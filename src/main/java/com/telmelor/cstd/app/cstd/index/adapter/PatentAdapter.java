/*
 * Renders patent results as list rows. updateData either replaces or appends items in the list and
 * redraws. getView inflates or reuses a row through a PatentViewHolder kept in the view's tag, and
 * rebuilds status chips in a flow layout from a comma-separated status string. It also maps the
 * value score onto the rating bar and loads the remote image through ImageLoader. Finally it sets
 * a banner bitmap read from a PNG asset named after the country code. The list given to the
 * constructor is used directly, so updateData changes the caller's list too.
 */
package com.telmelor.cstd.app.cstd.index.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.lib.base.util.ImageLoader;
import com.telmelor.cstd.lib.base.widget.FlowLayoutnormal;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PatentAdapter extends BaseAdapter {
    private List<PatentItem> patents;
    private Context context;
    private LayoutInflater inflater = null;
    private PatentViewHolder holder = null;
    private SharedPreferences preferences;
    /**
     * Stream for the current row's banner asset; it is opened and closed within each getView call.
     */
    private InputStream assetStream;

    public PatentAdapter(Context context, List<PatentItem> patents) {
        this.context = context;
        this.patents = patents;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With addToFront true the existing items are cleared first, so the call replaces the whole
     * list; with false the new items are appended at the end.
     */
    public void updateData(List<PatentItem> patentItems, boolean addToFront) {
        if (addToFront) {
            patents.clear();
        }
        patents.addAll(patentItems);
        // A NullPointerException raised while notifying is printed and ignored.
        try {
            notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return patents.size();
    }

    @Override
    public Object getItem(int position) {
        return patents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            holder = new PatentViewHolder();
            convertView = inflater.inflate(R.layout.patent_list_item,
                    parent, false);
            holder.patentImage = convertView.findViewById(R.id.im_patent);
            holder.bannerImage = convertView.findViewById(R.id.im_banner);
            holder.patentNumber = convertView.findViewById(R.id.pn);
            holder.applicant = convertView.findViewById(R.id.ap_or);
            holder.title = convertView.findViewById(R.id.tio);
            // Bold text and the layout spacing below are set only when a row is inflated, since
            // they stay on the view when it is reused.
            holder.title.getPaint().setFakeBoldText(true);
            holder.date = convertView.findViewById(R.id.pd);
            holder.statusLayout = convertView.findViewById(R.id.status);
            holder.statusLayout.setHorizontalSpacing(12);
            holder.statusLayout.setVerticalSpacing(4);
            holder.ratingBar = convertView.findViewById(R.id.ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (PatentViewHolder) convertView.getTag();
        }
        // One set of layout params is shared by every chip created for this row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 0, 10, 0);
        // A reused row still holds the previous item's chips, so they are removed before the new
        // ones are added.
        holder.statusLayout.removeAllViews();
        if (patents.get(position).getStatus().length() > 0) {
            // Splitting on commas keeps empty entries between commas. For example "A,,B" gives
            // three entries, and the empty middle one becomes a hidden chip.
            String[] status = patents.get(position).getStatus().split(",");
            for (int j = 0; j < status.length; j++) {
                TextView statusTv = new TextView(context);
                statusTv.setLayoutParams(lp);
                statusTv.setSingleLine(true);
                statusTv.setTextSize(11);
                statusTv.setTextColor(Color.parseColor("#ffffff"));
                // Three fixed status values get their own backgrounds: status_green, status_gary
                // and status_yellow. Any other non-empty value is shown on status_blue, and an
                // empty entry is still added but hidden.
                if (status[j].equals("\u6709\u6548")) {
                    statusTv.setText("\u6709\u6548");
                    statusTv.setBackgroundResource(R.drawable.status_green);
                } else if (status[j].equals("\u5931\u6548")) {
                    statusTv.setText("\u5931\u6548");
                    statusTv.setBackgroundResource(R.drawable.status_gary);
                } else if (status[j].equals("\u5ba1\u4e2d")) {
                    statusTv.setText("\u5ba1\u4e2d");
                    statusTv.setBackgroundResource(R.drawable.status_yellow);
                } else if (!status[j].equals("")) {
                    statusTv.setText(status[j]);
                    statusTv.setBackgroundResource(R.drawable.status_blue);
                } else {
                    statusTv.setVisibility(View.GONE);
                }
                holder.statusLayout.addView(statusTv);
            }
        } else {
            // An empty status string still adds one hidden, text-less chip to the layout.
            TextView statusTv = new TextView(context);
            statusTv.setLayoutParams(lp);
            statusTv.setTextSize(11);
            statusTv.setVisibility(View.GONE);
            statusTv.setBackgroundResource(R.drawable.status_blue);
            statusTv.setTextColor(Color.parseColor("#ffffff"));
            holder.statusLayout.addView(statusTv);
        }
        if (patents.get(position).getValueStar().length() > 0) {
            // The score is mapped as (value + 1) / 2. For example, "3" gives a rating of 2.0 and
            // "9" gives 5.0. An empty string leaves the bar's current rating as it is.
            holder.ratingBar.setRating((Float.parseFloat(patents.get(position).getValueStar()) + 1) / 2);
        }
        holder.patentNumber.setText(patents.get(position).getPatentNumber());
        holder.applicant.setText(patents.get(position).getApplicant());
        holder.title.setText(patents.get(position).getTitle());
        holder.date.setText(patents.get(position).getPublishDate());
        ImageLoader.loadImage(context, holder.patentImage, "http://" + patents.get(position).getImagePath());
        try {
            // Double quotes are stripped from the country code and it is lower-cased to form the
            // asset name, so a quoted CN becomes cn.png. If the asset cannot be opened, the
            // IOException is printed and the banner is left unchanged.
            String id = patents.get(position).getCountryCode().replace("\"", "");
            assetStream = context.getAssets().open(id.toLowerCase() + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
            holder.bannerImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether or not decoding succeeded.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    public class PatentViewHolder {
        ImageView patentImage;
        ImageView bannerImage;
        TextView patentNumber;
        TextView applicant;
        TextView title;
        TextView date;
        FlowLayoutnormal statusLayout;
        RatingBar ratingBar;
    }
}
