// Stand-in for CZXing (me.devilsen:czxing), which Maven Central does not serve and whose decoder is native:
// the live scan: once the camera is open and the scan started, each frame is read for a code and
// the first one found goes to the ScanListener. This host has no camera: the frame is the image
// file that the setting "cstd.camera.image" (a JVM system property) names, as the device's
// camera would have seen it; without it the camera does not open.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;

public class ScanView extends FrameLayout {
    private static final long FRAME_INTERVAL_MS = 500;
    private final ScanBoxView scanBox;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private boolean cameraOpen;
    private boolean scanning;
    private int scanMode;

    private final Runnable readFrame = new Runnable() {
        @Override
        public void run() {
            if (!cameraOpen || !scanning) {
                return;
            }
            Bitmap frame = BitmapFactory.decodeFile(System.getProperty("cstd.camera.image", ""));
            CodeResult result = BarcodeReader.getInstance().read(frame);
            if (result != null && listener != null) {
                scanning = false;
                listener.onScanSuccess(result.getText(), result.getFormat());
            } else {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0: codes of any kind */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public void openCamera() {
        cameraOpen = new File(System.getProperty("cstd.camera.image", "")).isFile();
        if (!cameraOpen && listener != null) {
            listener.onOpenCameraError();
        }
    }

    public void closeCamera() {
        cameraOpen = false;
        stopScan();
    }

    public void startScan() {
        scanning = true;
        handler.removeCallbacks(readFrame);
        handler.post(readFrame);
    }

    public void stopScan() {
        scanning = false;
        handler.removeCallbacks(readFrame);
    }
}
