/*
 * Caches view lookups for a list row, so each found id is searched in the row's view tree only
 * once.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdapterHelper {

    /** 一行的视图，按 id 缓存查找结果 */
    public static class ItemHolder {
        public View convertView;
        /**
         * Keyed by view id. One holder should stay with one row view, since the cache is not
         * cleared when convertView is reassigned.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ItemHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        private <T extends View> T getView(int id) {
            // An id that is not found stores null, so the next call searches again.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked here, so asking for the wrong widget type fails with
            // ClassCastException in the typed getter.
            return (T) view;
        }

        public TextView getTextView(int id) {
            return getView(id);
        }

        public ImageView getImageView(int id) {
            return getView(id);
        }

        public RelativeLayout getRelativeLayout(int id) {
            return getView(id);
        }

        public LinearLayout getLinearLayout(int id) {
            return getView(id);
        }
    }
}
