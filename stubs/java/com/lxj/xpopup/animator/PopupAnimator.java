// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// the animator a popup may supply; the stand-in's popups show without animation when it is null.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public View targetView;

    public abstract void animateShow();

    public abstract void animateDismiss();
}
