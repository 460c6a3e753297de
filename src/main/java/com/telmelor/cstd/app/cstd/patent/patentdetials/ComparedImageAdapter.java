/*
 * Pager adapter over a fixed list of prebuilt views. Each page's view is added to the container
 * when instantiated and removed when destroyed, and that view itself serves as the page's key
 * object.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ComparedImageAdapter extends PagerAdapter {

    private ArrayList<View> images;

    public ComparedImageAdapter(ArrayList<View> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageView = images.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

}
