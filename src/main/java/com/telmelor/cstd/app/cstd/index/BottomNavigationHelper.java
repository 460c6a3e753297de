/*
 * A stateless helper with one static setup call. It forces labeled mode and turns off horizontal
 * item translation on the given view, so it can be run again on the same view.
 */
package com.telmelor.cstd.app.cstd.index;

import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;

/**
 * 底部导航：四个按钮都显示文字，选中时不平移
 */
public class BottomNavigationHelper {

    public static void setup(BottomNavigationView navigationView) {
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigationView.setItemHorizontalTranslationEnabled(false);
    }
}
