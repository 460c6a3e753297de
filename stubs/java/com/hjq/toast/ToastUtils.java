// Stand-in for hjq ToastUtils (com.hjq:toast), which Maven Central does not serve:
// init keeps the application, show puts up a real short Toast on the main thread (at the gravity
// that setGravity last gave), cancel takes the last one down.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static Handler handler;
    private static Toast current;
    private static int[] gravity;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init has not been called");
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                current = Toast.makeText(application, text, Toast.LENGTH_SHORT);
                if (gravity != null) {
                    current.setGravity(gravity[0], gravity[1], gravity[2]);
                }
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            handler.post(toast);
        }
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = new int[]{gravity, xOffset, yOffset};
    }

    public static void cancel() {
        if (current != null) {
            current.cancel();
        }
    }
}
