/*
 * Reports the outcome of a PDF download broadcast with a toast that names the saved path.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hjq.toast.ToastUtils;

import java.io.File;

/**
 * PDF 下载结束的广播：告诉用户文件保存的位置，文件为空时提示下载失败
 */
public class MyDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("path");
        // File.length() gives 0 for a missing file, so a missing extra, a missing file and an
        // empty file all count as failure.
        if (path != null && new File(path).length() > 0) {
            ToastUtils.show("PDF已保存至：" + path);
        } else {
            ToastUtils.show("PDF下载失败");
        }
    }
}
