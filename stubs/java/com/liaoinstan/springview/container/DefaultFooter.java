// Stand-in for SpringView (com.liaoinstan.springview:library 1.x), which Maven Central does not serve:
// a line of text that says whether letting go loads more, and a spinner while it loads.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultFooter extends BaseFooter {
    private final Context context;
    private ProgressBar progress;
    private TextView text;

    public DefaultFooter(Context context) {
        this.context = context;
    }

    /**
     * Builds the spinner and text in code and leaves inflater and viewGroup unused, unlike
     * SpringView, whose footer inflates its own layout resource.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#666666"));
        text.setText("上拉加载更多");
        root.addView(progress, new LinearLayout.LayoutParams(size, size));
        root.addView(text);
        return root;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        text.setText(upORdown ? "松开加载更多" : "上拉加载更多");
    }

    @Override
    public void onStartAnim() {
        text.setText("正在加载");
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        text.setText("上拉加载更多");
        progress.setVisibility(View.GONE);
    }
}
