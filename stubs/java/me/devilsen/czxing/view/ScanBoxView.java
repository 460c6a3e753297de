// Stand-in for CZXing (me.devilsen:czxing), which Maven Central does not serve and whose decoder is native:
// the framed area of the scan view that codes are read in: a mask around it, its border and
// corners, and a line of notice text under it.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int boxWidth;
    private int boxHeight;
    private int maskColor = Color.parseColor("#66000000");
    private int borderColor = Color.parseColor("#14B7CC");
    private int cornerColor = Color.parseColor("#14B7CC");
    private String noticeText = "将二维码/条码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        invalidate();
    }

    /** this view shows no flash light icon */
    public void invisibleFlashLightIcon() {
    }

    public void setScanNoticeText(String noticeText) {
        this.noticeText = noticeText;
        invalidate();
    }

    public void setBorderSize(int width, int height) {
        this.boxWidth = width;
        this.boxHeight = height;
        invalidate();
    }

    /**
     * The box is drawn still, with no moving scan line, unlike CZXing's scan box, which animates
     * one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = boxWidth > 0 ? Math.min(boxWidth, getWidth()) : getWidth() * 2 / 3;
        int h = boxHeight > 0 ? Math.min(boxHeight, getHeight()) : w;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        Paint mask = new Paint();
        mask.setColor(maskColor);
        canvas.drawRect(0, 0, getWidth(), top, mask);
        canvas.drawRect(0, top + h, getWidth(), getHeight(), mask);
        canvas.drawRect(0, top, left, top + h, mask);
        canvas.drawRect(left + w, top, getWidth(), top + h, mask);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, left + w, top + h, paint);
        paint.setColor(cornerColor);
        int corner = Math.min(w, h) / 8;
        canvas.drawLine(left, top, left + corner, top, paint);
        canvas.drawLine(left, top, left, top + corner, paint);
        canvas.drawLine(left + w, top + h, left + w - corner, top + h, paint);
        canvas.drawLine(left + w, top + h, left + w, top + h - corner, paint);
        canvas.drawText(noticeText, getWidth() / 2f, top + h + textPaint.getTextSize() * 2, textPaint);
    }
}
