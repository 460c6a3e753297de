// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker 0.6), which Maven Central does not serve:
// the rotation a picture's EXIF data asks for.
package com.lzy.imagepicker.util;

import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
