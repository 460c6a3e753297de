/*
 * A horizontal picker that draws every string in one row, the selected one centered in white and
 * the rest offset by whole item widths. Item width is the view's width divided by seeSize. A swipe
 * past the touch slop moves one step; a shorter touch selects the item under the finger. Both go
 * through select, which ignores out-of-range or unchanged positions and only then notifies the
 * listener; setSelectNum changes the selection without notifying.
 */
package com.telmelor.cstd.lib.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动选择器：选中项居中高亮，左右滑动或点击切换，切换时回调 RollingListener
 */
public class EHorizontalSelectedView extends View {

    public interface RollingListener {
        void onRolling(int position, String text);
    }

    private List<String> data = new ArrayList<>();
    private int selected;
    private int seeSize = 5;
    private RollingListener rollingListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;

    public EHorizontalSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    public void setSelectNum(int selected) {
        this.selected = selected;
        invalidate();
    }

    /** 一屏可见的项数 */
    public void setSeeSize(int seeSize) {
        this.seeSize = seeSize;
        invalidate();
    }

    public void setOnRollingListener(RollingListener rollingListener) {
        this.rollingListener = rollingListener;
    }

    private void select(int position) {
        // Steps past either end and repeats of the current position are dropped without notifying
        // the listener.
        if (position < 0 || position >= data.size() || position == selected) {
            return;
        }
        selected = position;
        invalidate();
        if (rollingListener != null) {
            rollingListener.onRolling(position, data.get(position));
        }
    }

    private float itemWidth() {
        return getWidth() / (float) seeSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A left swipe (dx below zero) picks the next item, a right swipe the previous
                // one.
                if (Math.abs(dx) > touchSlop) {
                    select(selected + (dx < 0 ? 1 : -1));
                } else {
                    // Converts the tap's offset from center into item steps: width 1000 and
                    // seeSize 5 give 200-pixel items, so a tap at 850 is (850 - 500) / 200 = 1.75,
                    // rounded to 2 steps right.
                    select(selected + Math.round((event.getX() - getWidth() / 2f) / itemWidth()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline that centers the text vertically, since ascent is negative.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(i == selected ? Color.WHITE : Color.parseColor("#878786"));
            canvas.drawText(data.get(i), getWidth() / 2f + (i - selected) * itemWidth(), baseline, paint);
        }
    }
}
