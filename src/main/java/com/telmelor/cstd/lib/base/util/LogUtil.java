/*
 * Thin wrappers over android.util.Log; calls without a tag log under the fixed tag "TAG", and v
 * accepts any object, logging null as "null".
 */
package com.telmelor.cstd.lib.base.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "TAG";

    public static void v(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
