/*
 * Adapts Glide to the image picker's loader interface, loading images from local file paths.
 */
package com.telmelor.cstd.lib.base.widget;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载（Glide，本地文件）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Thumbnails are decoded at the size the picker asks for, to limit memory.
        Glide.with(activity).load(Uri.fromFile(new File(path))).override(width, height).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Previews load at Glide's default target size, ignoring width and height.
        Glide.with(activity).load(Uri.fromFile(new File(path))).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
