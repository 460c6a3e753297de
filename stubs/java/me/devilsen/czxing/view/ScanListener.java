// Stand-in for CZXing (me.devilsen:czxing), which Maven Central does not serve and whose decoder is native:
// told what the live scan found, or that the camera could not open.
package me.devilsen.czxing.view;

import me.devilsen.czxing.code.BarcodeFormat;

public interface ScanListener {
    void onScanSuccess(String result, BarcodeFormat format);

    void onOpenCameraError();
}
