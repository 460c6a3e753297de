/*
 * Draws one circle that grows from the view's center by the last setSpeed value each frame and
 * wraps at half the smaller side.
 */
package com.telmelor.cstd.app.cstd.retrieval.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音按钮的波纹：按住说话时由音量（0-30）决定扩散速度。
 */
public class RippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int speed;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x331E88E5);
    }

    public void setSpeed(int volume) {
        speed = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // A speed of zero or less stops the animation: no circle is drawn and no further frame is
        // requested.
        if (speed <= 0 || max <= 0) {
            return;
        }
        // Example: with max 100, radius 95 and speed 10, 105 % 100 gives 5, so the ripple restarts
        // near the center.
        radius = (radius + speed) % max;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        postInvalidateOnAnimation();
    }
}
