/*
 * Sets the status bar's color and icon tone on API 23 and later. Every coloring method first
 * routes the window through drawBackground, which clears the translucent-status flag and lets the
 * window paint the bar itself, since setStatusBarColor takes effect only then. setStatusBarMode
 * then flips the light-status-bar flag in the decor view's system UI flags, keeping the others.
 */
package com.telmelor.cstd.lib.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与字体颜色（API 23 起）
 */
@TargetApi(23)
public class StatusBarUtils {

    /** 透明状态栏，内容延伸到状态栏下 */
    public static void setTranslucentStatus(Activity activity) {
        Window window = drawBackground(activity.getWindow());
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // These layout flags let content extend under the now transparent bar while keeping insets
        // stable; OR-ing keeps the flags already set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** 深色状态栏 */
    public static void setDarkMode(Activity activity) {
        drawBackground(activity.getWindow()).setStatusBarColor(Color.BLACK);
    }

    /** @param colorRes 颜色资源 id */
    public static void setColor(Activity activity, int colorRes) {
        drawBackground(activity.getWindow()).setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * @param immersive 状态栏由应用着色
     * @param darkMode  深色状态栏配浅色字体，否则浅色状态栏配深色字体
     */
    public static void setStatusBarMode(Activity activity, boolean immersive, boolean darkMode) {
        Window window = immersive ? drawBackground(activity.getWindow()) : activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkMode) {
            // Clearing the light flag gives light icons for a dark bar; setting it gives dark
            // icons for a light bar.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static Window drawBackground(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
