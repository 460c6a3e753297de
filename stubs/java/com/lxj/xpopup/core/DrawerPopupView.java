// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a popup whose content fills the window's height at its left side, or its right side when the
// Builder's popupPosition is Right, and slides in from that side.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    private boolean fromRight() {
        return popupInfo.popupPosition == PopupPosition.Right;
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, fromRight() ? Gravity.RIGHT : Gravity.LEFT);
    }

    @Override
    protected void onShow() {
        super.onShow();
        int width = getResources().getDisplayMetrics().widthPixels;
        contentContainer.setTranslationX(fromRight() ? width : -width);
        contentContainer.animate().translationX(0).setDuration(250).start();
    }
}
