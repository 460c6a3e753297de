// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker 0.6), which Maven Central does not serve:
// shows a picture under a centred focus frame of the given size; saveBitmapToFile writes the part
// inside the frame, scaled to the output size, as a JPEG into the folder and reports the file.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Style focusStyle = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    private OnBitmapSaveCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setFocusStyle(Style focusStyle) {
        this.focusStyle = focusStyle;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    public Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        if (focusStyle == Style.CIRCLE) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(focusWidth, focusHeight) / 2f, framePaint);
        } else {
            canvas.drawRect(left, top, left + focusWidth, top + focusHeight, framePaint);
        }
    }

    /**
     * The save runs on the calling thread, and the listener is told before this method returns;
     * the library's view saves on a background thread.
     */
    public void saveBitmapToFile(File folder, int outX, int outY, boolean isSaveRectangle) {
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!(getDrawable() instanceof BitmapDrawable)) {
            listener.onBitmapSaveError(file);
            return;
        }
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        float ratio = (float) focusWidth / focusHeight;
        // The crop is always the centre of the whole bitmap at the focus frame's aspect ratio,
        // because this view has no pinch or drag; the library's view crops what the user zoomed
        // and moved under the frame.
        int cropWidth = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int cropHeight = Math.round(cropWidth / ratio);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap out = Bitmap.createScaledBitmap(cropped, outX, isSaveRectangle ? Math.round(outX / ratio) : outY, true);
        folder.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            listener.onBitmapSaveSuccess(file);
        } catch (IOException e) {
            listener.onBitmapSaveError(file);
        }
    }
}
