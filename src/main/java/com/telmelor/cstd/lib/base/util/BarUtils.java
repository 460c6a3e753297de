/*
 * Looks up the system dimension status_bar_height by name and returns its size in pixels, or 0
 * when the resource is not found.
 */
package com.telmelor.cstd.lib.base.util;

import android.content.Context;

/**
 * 系统栏尺寸
 */
public class BarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
