/*
 * Rescales display metrics so that the screen width equals 360 density-independent units.
 * setDensity writes the new density to both the application's and the activity's metrics and keeps
 * the user's font scale. dp2px then converts using whatever density is current.
 */
package com.telmelor.cstd.lib.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：以 360dp 的屏幕宽度为准设置 density
 */
public class DensityUtil {
    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // The font-scale ratio is read before anything is overwritten, so repeated calls keep the
        // same ratio.
        float fontScale = appMetrics.scaledDensity / appMetrics.density;
        // Example: a screen 1080 pixels wide gives density 3.0 and densityDpi 480.
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        int densityDpi = (int) (160 * density);
        apply(appMetrics, density, fontScale, densityDpi);
        apply(activity.getResources().getDisplayMetrics(), density, fontScale, densityDpi);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, so 10.6 becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = densityDpi;
    }
}
