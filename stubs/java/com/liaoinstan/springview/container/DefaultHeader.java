// Stand-in for SpringView (com.liaoinstan.springview:library 1.x), which Maven Central does not serve:
// an arrow and a line of text that say whether letting go refreshes; a spinning image while the
// refresh runs.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultHeader extends BaseHeader {
    private final Context context;
    private final int rotationSrc;
    private final int arrowSrc;
    private ImageView arrow;
    private ImageView progress;
    private TextView text;

    public DefaultHeader(Context context, int rotationSrc, int arrowSrc) {
        this.context = context;
        this.rotationSrc = rotationSrc;
        this.arrowSrc = arrowSrc;
    }

    /**
     * Builds the arrow, spinner and text in code and leaves inflater and viewGroup unused, unlike
     * SpringView, whose header inflates its own layout resource.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        arrow.setImageResource(arrowSrc);
        progress = new ImageView(context);
        progress.setImageResource(rotationSrc);
        progress.setVisibility(View.GONE);
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#666666"));
        text.setText("下拉刷新");
        root.addView(arrow, new LinearLayout.LayoutParams(size, size));
        root.addView(progress, new LinearLayout.LayoutParams(size, size));
        root.addView(text);
        return root;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        text.setText(upORdown ? "下拉刷新" : "松开刷新");
        arrow.setRotation(upORdown ? 0 : 180);
    }

    @Override
    public void onStartAnim() {
        text.setText("正在刷新");
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        progress.startAnimation(spin);
    }

    @Override
    public void onFinishAnim() {
        text.setText("下拉刷新");
        arrow.setRotation(0);
        arrow.setVisibility(View.VISIBLE);
        progress.clearAnimation();
        progress.setVisibility(View.GONE);
    }
}
