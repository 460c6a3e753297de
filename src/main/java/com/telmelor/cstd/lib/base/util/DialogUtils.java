package com.telmelor.cstd.lib.base.util;

import android.app.Dialog;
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

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
