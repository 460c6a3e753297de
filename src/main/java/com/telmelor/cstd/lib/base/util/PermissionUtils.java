/*
 * Runs a runtime-permission request and routes the outcome to a callback. requestPermissions calls
 * onGranted at once when every permission is already held; otherwise it parks the callback under
 * the request code and asks the system. The hosting activity must forward its
 * onRequestPermissionsResult to the static method here, which looks up, removes and fires the
 * parked callback.
 */
package com.telmelor.cstd.lib.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.hjq.toast.ToastUtils;

/**
 * 运行时权限：已授权直接回调，否则申请并在 onRequestPermissionsResult 中回调
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Pending callbacks keyed by request code; a second request with the same code replaces the
     * first one's callback.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        // An empty result array counts as denied, since the loop alone would leave it granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static void handleDenied(Context context) {
        ToastUtils.show("权限被拒绝，部分功能无法使用");
    }
}
