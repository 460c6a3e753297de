// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib 2.1), which Maven Central does not serve:
// a row of tabs from CustomTabEntity items; a tap selects the tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub accepts an empty list, unlike FlycoTabLayout, which throws IllegalStateException
     * for a null or empty tab list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        CharSequence[] titles = new CharSequence[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        strip.setTitles(titles, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            }
        }, true);
        strip.select(currentTab);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        strip.select(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
