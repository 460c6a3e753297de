/*
 * Detects the soft keyboard appearing and disappearing by comparing the decor view's height with
 * the window's visible frame on every global layout. The listener fires only on a change of state,
 * and may be set after construction because it is read at each layout.
 */
package com.telmelor.cstd.lib.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出与收起：窗口可见高度比根布局矮四分之一以上即视为键盘弹出
 */
public class SoftKeyboardHelper {

    public interface OnKeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private OnKeyboardStateListener listener;
    private boolean shown;

    public SoftKeyboardHelper(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Height hidden below the visible frame, e.g. a 1920-pixel root whose visible
                // bottom is 1100 gives 820.
                int keyboardHeight = root.getHeight() - visible.bottom;
                // 820 exceeds 1920 / 4 = 480, so that case counts as shown.
                boolean nowShown = keyboardHeight > root.getHeight() / 4;
                if (nowShown != shown && listener != null) {
                    if (nowShown) {
                        listener.onKeyboardShown(keyboardHeight);
                    } else {
                        listener.onKeyboardHidden(keyboardHeight);
                    }
                }
                // The state is tracked even with no listener, so a listener set later hears only
                // real transitions.
                shown = nowShown;
            }
        });
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }
}
