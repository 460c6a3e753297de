/*
 * Wraps the android.hardware.Camera API in a FrameLayout that holds a full-size SurfaceView. start
 * opens camera 0 if the device reports any camera and begins the preview, and stop releases it.
 * Both check the opened flag, so repeated calls do nothing and the callbacks fire once per change.
 * takePicture hands JPEG bytes to every registered callback on the main thread. The bytes come
 * from the camera, or, when no camera was opened, from the image file named by the system property
 * cstd.camera.image. surfaceCreated starts the preview again when the camera was opened before the
 * surface existed.
 */
package com.telmelor.cstd.lib.base.camera_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览：start 打开后置相机并预览，stop 关闭，takePicture 把 JPEG 数据交给回调。
 * 没有相机的设备（如开发机上的宿主）上，相机看到的画面是设置 "cstd.camera.image"（JVM 系统属性）所指的图片文件。
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public abstract static class CameraCallback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    /**
     * Callbacks are never removed, and a callback added twice is notified twice.
     */
    private final List<CameraCallback> callbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so picture callbacks run on the UI thread whatever thread the
     * capture finished on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private Camera camera;
    /**
     * True between start and stop even when no camera exists, so takePicture can still use the
     * file path.
     */
    private boolean opened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        if (opened) {
            return;
        }
        if (Camera.getNumberOfCameras() > 0) {
            camera = Camera.open(0);
            // surfaceCreated repeats this once the surface exists, which covers a start that runs
            // before layout.
            startPreview();
        }
        opened = true;
        for (CameraCallback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        opened = false;
        for (CameraCallback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        if (camera != null) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    // The camera stops its preview after a capture, so the preview is restarted
                    // before the data is delivered.
                    taken.startPreview();
                    deliver(data);
                }
            });
            return;
        }
        // When decodeFile returns null, no callback is called.
        Bitmap picture = BitmapFactory.decodeFile(System.getProperty("cstd.camera.image", ""));
        if (picture != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Re-encoded at quality 95, so callbacks receive JPEG bytes from both paths.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            deliver(jpeg.toByteArray());
        }
    }

    private void deliver(final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraCallback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // The exception is only logged; the camera stays open without a preview.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
