/*
 * Downloads one file to a local path with the FileDownloader library while showing a modal
 * progress popup. A caller sets the activity, URL and save path, either through the constructor or
 * the chained setters, and then calls start2. start2 builds the popup and starts the task. The
 * listener's progress callback then updates the bar and the size label, and dismisses the popup at
 * 100 percent. The popup's cancel button only dismisses the popup.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.text.DecimalFormat;

/**
 * 文件下载类
 */

public class PatentDownloader {

    private Activity activity;
    private String savePath;
    private String downloadUrl;
    private DecimalFormat decimalFormat; // 格式化数字（格式化进度）
    private int taskId; // 下载任务的Id
    private DownPopWindow popWindow; // 下载进度框
    /**
     * Handle returned by show(); the cancel button and the progress callbacks dismiss the popup
     * through it.
     */
    private BasePopupView popupView; // 弹出进度条窗口

    public PatentDownloader() {
    }

    public PatentDownloader(Activity mActivity, String url) {

        this.activity = mActivity;
        this.downloadUrl = url;

    }

    private void showToast(String msg) {
        Toast p = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        p.setGravity(Gravity.CENTER, 0, 0);
        p.show();
    }

    public void start2() {
        if (activity == null) showToast("请设置上下文");
        if (downloadUrl.isEmpty()) showToast("请设置下载地址");
        if (savePath.isEmpty()) showToast("请设置存储路径");

        // Formats the megabyte figures in the size label to two decimal places, e.g. 1572864 bytes
        // shows as 1.50.
        decimalFormat = new DecimalFormat("0.00");
        popWindow = new DownPopWindow(activity);
        // Because touching outside does not dismiss it, the popup stays open until the cancel
        // button or a 100 percent progress update closes it.
        popupView = new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {
                        // The cancel button is looked up in onCreated because DownPopWindow's
                        // getters use findViewById, which finds views only once the popup's layout
                        // is in place.
                        popWindow.getCancleBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupView.dismiss();
                            }
                        });
                    }
                })

                .asCustom(popWindow)
                .show();

        Log.i("TAG", "===========ddd:" + downloadUrl);
        Log.i("TAG", "===========ddd11:" + savePath);
        // setup gives the library a context before getImpl() is used to build the task.
        FileDownloader.setup(activity);
        // With false, setPath treats savePath as the target file rather than a directory. The
        // library is asked for at most 300 progress callbacks and a speed refresh no more often
        // than every 400 ms. The int-based listener receives the events.
        taskId = FileDownloader.getImpl()
                .create(downloadUrl)
                .setPath(savePath, false)
                .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                .setListener(new SmallFileListener())
                .start();


    }

    /**
     * Listener used by start2. Its callbacks take int byte counts, and all of them except progress
     * only log.
     */
    private class SmallFileListener extends FileDownloadListener {

        protected void warn(BaseDownloadTask task) {
            Log.i("TAG", "=小于1.9G监听=下载出现警告");
        }

        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("TAG", "=小于1.9G监听=下载暂停");
        }

        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("TAG", "=小于1.9G监听=下载等待");
        }

        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("TAG", "=小于1.9G监听=下载进度：" + soFarBytes + "=totalBytes=" + totalBytes);
            // Multiplying by 100L widens the value to long before dividing, so large int counts do
            // not overflow. For example, 524288 of 2097152 bytes gives 52428800 / 2097152 = 25.
            int percent = (int) (soFarBytes * 100L / totalBytes);
            popWindow.getProgressBar().setProgress(percent);
            if (percent >= 100) popupView.dismiss();
            // Sizes are shown in megabytes, so 524288 of 2097152 bytes reads "0.50M/2.00M".
            popWindow.getTitle().setText(decimalFormat.format(soFarBytes / 1024.0f / 1024.0f) + "M/" + decimalFormat.format(totalBytes / 1024.0f / 1024.0f) + "M");

        }

        protected void completed(BaseDownloadTask task) {
            Log.i("TAG", "=小于1.9G监听=下载完成");
        }

        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("TAg", "=小于1.9G监听=下载出现错误：" + e.getLocalizedMessage());

        }


    }

    /**
     * Variant taking long byte counts; unlike the int listener, it also dismisses the popup on
     * completion.
     */
    private class LargeFileListener extends FileDownloadLargeFileListener {


        @Override
        protected void completed(BaseDownloadTask task) {
            Log.i("TAG", "=大于1.9G监听=下载完成" + task.getFilename() + " ===" + task.getPath());
            popupView.dismiss();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("TAg", "=大于1.9G监听=下载出现错误：" + e.getLocalizedMessage());
        }


        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i("TAG", "=大于1.9G监听=下载出现警告");
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            Log.i("TAG", "=大于1.9G监听=下载暂停");
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            Log.i("TAG", "=大于1.9G监听=下载等待");
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            Log.i("TAG", "=大于1.9G监听=下载进度：" + soFarBytes + "=totalBytes=" + totalBytes);
            // The counts are already long here, so the product is computed in long before the
            // division.
            int percent = (int) (soFarBytes * 100 / totalBytes);
            popWindow.getProgressBar().setProgress(percent);
            if (percent >= 100) popupView.dismiss();
            popWindow.getTitle().setText(decimalFormat.format(soFarBytes / 1024.0f / 1024.0f) + "M/" + decimalFormat.format(totalBytes / 1024.0f / 1024.0f) + "M");

        }

    }


    public void reset() {

    }

    /**
     * The setters return this so calls can be chained before start2.
     */
    public PatentDownloader setActivity(Activity mActivity) {
        this.activity = mActivity;
        return this;
    }

    public PatentDownloader setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public PatentDownloader setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }


    public void release() {
    }
}
