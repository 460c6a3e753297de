// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a popup whose content sits in the middle of the window.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
