/*
 * Shows every drawing of one patent in a grid and opens a full-screen viewer at the tapped one. On
 * creation it requests the image list using the pn and pdy arguments plus the device token and
 * key. The host details activity parses the response, and the result replaces the shared urls list
 * that both the grid adapter and the viewer read.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PopupImageLoader;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 图片：专利的全部附图，点击放大浏览
 */
public class DetailsImageFragment extends BaseFragment {
    /**
     * Held as objects because this same list is passed to the image viewer. ImageAdapter casts
     * each entry back to String, so only strings may be added.
     */
    private final List<Object> urls = new ArrayList<>();
    private GridView gridView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_image, container, false);
        gridView = view.findViewById(R.id.details_grid);
        emptyText = view.findViewById(R.id.details_empty);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The tapped cell is passed as the source view and its position as the start index
                // into urls, so the viewer opens on the same picture.
                new XPopup.Builder(getActivity())
                        .asImageViewer((ImageView) item, position, urls, null, new PopupImageLoader())
                        .show();
            }
        });
        ApiService2.getInstance().getPatentImages(getArguments().getString("pn"), getArguments().getString("pdy"),
                DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        // A response that arrives after the fragment has left its activity, or one
                        // that reports an expired session, is dropped without touching the views.
                        if (getActivity() == null || isSessionExpired(s, false)) {
                            return;
                        }
                        urls.clear();
                        // The host must be a PatentDetailsActivity, whose parser turns the
                        // response into URLs. Clearing first means a repeated response replaces
                        // the entries instead of adding them again.
                        urls.addAll(((PatentDetailsActivity) getActivity()).parseImageList(s).getImageUrls());
                        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        // The empty text is toggled only here, after a response has passed the
                        // checks above.
                        emptyText.setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
        return view;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as ImageViews, so the root of the item layout must be an
            // ImageView.
            ImageView image = convertView == null
                    ? (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.details_image_item, parent, false)
                    : (ImageView) convertView;
            // Each bind loads the URL again into the view, which may be a recycled one.
            ImageLoader.loadImage(parent.getContext(), image, (String) urls.get(position));
            return image;
        }
    }
}
