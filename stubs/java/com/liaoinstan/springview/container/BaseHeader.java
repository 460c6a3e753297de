// Stand-in for SpringView (com.liaoinstan.springview:library 1.x), which Maven Central does not serve:
// what SpringView asks of the view it shows above its list while it is pulled down.
package com.liaoinstan.springview.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHeader {
    public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

    /** the pull passed (or fell back under) the distance that starts a refresh */
    public abstract void onLimitDes(View rootView, boolean upORdown);

    /** the refresh started */
    public abstract void onStartAnim();

    /** the refresh ended */
    public abstract void onFinishAnim();
}
