/*
 * Stores the device's screen width in pixels, read from the activity's display metrics, in static
 * state when init is called.
 */
package com.telmelor.cstd.lib.base.widget.scaleimage;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 图片缩放：按屏幕宽度等比缩放图片的尺寸
 */
public class ScaleImageHelper {
    private static int screenWidth;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }
}
