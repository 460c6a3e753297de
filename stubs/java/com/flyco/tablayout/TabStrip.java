// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib 2.1), which Maven Central does not serve:
// the row of tab titles that both tab layouts draw: the selected title coloured and underlined.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class TabStrip extends LinearLayout {
    static final int SELECTED = Color.parseColor("#14B7CC");
    static final int UNSELECTED = Color.parseColor("#666666");

    interface OnTabClick {
        void onTabClick(int position);
    }

    TabStrip(Context context) {
        super(context);
    }

    void setTitles(CharSequence[] titles, final OnTabClick click, boolean fill) {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(View.GONE);
            tab.addView(dot, new FrameLayout.LayoutParams(pad / 2, pad / 2, Gravity.TOP | Gravity.END));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onTabClick(position);
                }
            });
            addView(tab, fill ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = title(i);
            boolean selected = i == position;
            title.setTextColor(selected ? SELECTED : UNSELECTED);
            title.setBackground(selected ? underline() : null);
        }
    }

    private android.graphics.drawable.Drawable underline() {
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(SELECTED);
        android.graphics.drawable.LayerDrawable layer = new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[]{bar});
        layer.setLayerGravity(0, Gravity.BOTTOM);
        layer.setLayerHeight(0, (int) (2 * getResources().getDisplayMetrics().density));
        return layer;
    }

    TextView title(int position) {
        return (TextView) ((FrameLayout) getChildAt(position)).getChildAt(0);
    }

    View dot(int position) {
        return ((FrameLayout) getChildAt(position)).getChildAt(1);
    }
}
