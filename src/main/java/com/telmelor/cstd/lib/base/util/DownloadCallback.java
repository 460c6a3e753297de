/*
 * Callback contract for a file download: a start, progress updates, and then either a finished
 * file path or a failure message.
 */
package com.telmelor.cstd.lib.base.util;

/**
 * 文件下载的进度回调
 */
public interface DownloadCallback {
    void onStart();

    /** 进度，0-100 */
    void onProgress(int progress);

    void onFinish(String filePath);

    void onFail(String msg);
}
