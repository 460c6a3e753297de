// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a centred spinner with a line of text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private String title;
    private TextView titleView;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        // The library inflates its own loading layout, while this stub builds the dark box,
        // spinner and text in code.
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.parseColor("#CC000000"));
        box.addView(new ProgressBar(getContext()));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        box.addView(titleView);
        contentContainer.addView(box);
    }
}
