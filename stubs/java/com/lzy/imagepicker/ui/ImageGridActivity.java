// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker 0.6), which Maven Central does not serve:
// a grid of the pictures in the device's storage (its DCIM and Pictures folders, newest first);
// a tap returns that picture as the library does: result code 1004 and the picture in
// "extra_result_items".
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends ImageBaseActivity {
    private final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only files lying directly in the DCIM and Pictures folders are listed, not those in
        // subfolders such as DCIM/Camera; the library's grid instead queries the media store for
        // the device's images.
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (ImagePicker.getInstance().getImageLoader() != null) {
                    ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this,
                            pictures.get(position).getPath(), image, size, size);
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap returns this one picture at once, whatever the picker's multi-select or
                // crop settings are; the library's grid honours those settings.
                ImageItem item = new ImageItem();
                item.path = pictures.get(position).getPath();
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
                finish();
            }
        });
        setContentView(grid);
    }
}
