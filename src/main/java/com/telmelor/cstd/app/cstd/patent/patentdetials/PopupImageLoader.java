/*
 * Image loader handed to XPopup's image viewer; it renders each entry by passing the entry's
 * toString() to the app's ImageLoader.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.telmelor.cstd.lib.base.util.ImageLoader;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class PopupImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, @NonNull Object url, @NonNull ImageView imageView) {

        ImageLoader.loadImage(imageView.getContext(), imageView, url.toString());

    }


    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        try {
            // A File object is built without fetching the image; null comes back only if
            // construction throws.
            return new File("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
