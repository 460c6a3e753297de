/*
 * Each instance owns one non-cancelable progress dialog, created lazily. showLoading reuses it on
 * every call, and dismiss hides it only while it is showing, so extra dismiss calls do nothing.
 */
package com.telmelor.cstd.lib.base.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class DialogUtils {
    private final Context context;
    private Dialog dialog;

    public DialogUtils(Context context) {
        this.context = context;
    }

    /** 显示加载中对话框 */
    public void showLoading() {
        if (dialog == null) {
            ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("加载中...");
            progress.setCancelable(false);
            dialog = progress;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
