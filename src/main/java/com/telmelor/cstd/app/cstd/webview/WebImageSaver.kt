/*
 * Saves an image from a URL into the device gallery. requestSaveImage checks the external-storage
 * write permission on API levels above Jelly Bean. If the permission is held, or the device is
 * older, it calls downloadImage; otherwise it only asks the activity for the permission and does
 * not start a download. downloadImage closes the popup, shows a loading dialog and starts a
 * FileDownloader task into an "incopat" folder under the cache directory. ImageSaveListener
 * receives the result, inserts the finished file into MediaStore, asks the system to rescan, and
 * ends with a success or failure toast.
 */
package com.telmelor.cstd.app.cstd.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import com.hjq.toast.ToastUtils
import com.telmelor.cstd.lib.base.widget.PhotoPopupWindow
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.FileDownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

class WebImageSaver {
    /**
     * Passed to requestPermissions and returned by getPermissionRequestCode, so the activity can
     * recognise this request in its permission result callback.
     */
    private val permissionRequestCode = 1

    /**
     * Holds the id returned by start(). It is -1 until the first download and is overwritten on
     * each call.
     */
    private var downloadTaskId: Int = -1
    /**
     * 判断是否拥有权限
     */
    private fun hasPermission(permission: String, context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * @param imageUrl  需要下载的图片地址
     */
    fun downloadImage(takePhotoPopWin: PhotoPopupWindow, context: Context, imageUrl: String) {
        takePhotoPopWin.dismiss()
        // FileDownloader is set up on every call, before getImpl() is used below.
        FileDownloader.setup(context)

        // Falls back to the internal cache directory when externalCacheDir is null, for example
        // when external storage is unavailable.
        val cacheDirFile = context.externalCacheDir ?: context.cacheDir
        val localCachPath = cacheDirFile.path + "/incopat"
        val dir = File(localCachPath)

        if (!dir.exists()) {
            dir.mkdirs()
        }
        val loadingView = XPopup.Builder(context)
            .asLoading("图片保存中...")
            .show() as LoadingPopupView

        // Each save gets a random UUID name with a .jpeg suffix, so repeated saves of the same URL
        // never overwrite each other. The false argument marks the path as a file, not a
        // directory.
        downloadTaskId = FileDownloader.getImpl()
            .create(imageUrl)
            .setPath(
                localCachPath + "/" + (UUID.randomUUID().toString()) + ".jpeg",
                false
            )
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(ImageSaveListener(context, dir, loadingView))
            .start()

    }

    /**
     * 下载监听回调
     */
    class ImageSaveListener(
        val context: Context,
        private val dir: File,
        private val loadingView: LoadingPopupView
    ) : FileDownloadListener() {

        override fun warn(task: BaseDownloadTask?) {
        }

        override fun connected(
            task: BaseDownloadTask?,
            path: String?,
            isResume: Boolean,
            soFarBytes: Int,
            totalBytes: Int
        ) {
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        /**
         * Dismisses the loading dialog so it does not stay on screen after a failed download.
         */
        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            Log.e("TAG", "error1-----图片下载错误----==${e?.localizedMessage}")
            loadingView.dismiss()
            ToastUtils.show("图片保存失败")

        }

        override fun started(task: BaseDownloadTask?) {
        }

        override fun completed(task: BaseDownloadTask?) {
            try {
                val mResolver = context.contentResolver
                // Copies the downloaded file into MediaStore, using the task's file name as the
                // title. A FileNotFoundException here is handled by the catch below.
                MediaStore.Images.Media.insertImage(mResolver, task!!.targetFilePath, task.filename, null)
                // 尽可能通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //判断版本是否在4.4以上，高于4.4的调用下面的方法才能更新图库
                    Log.i("TAG", "==================dd:高于4.4")
                    //4.4及以上需要使用MediaScannerConnection调用系统方法刷新相册。
                    MediaScannerConnection.scanFile(
                        context, arrayOf(
                            task.targetFilePath
                        ), null, null
                    )
                } else {
                    Log.i("TAG", "==================dd:低于4.4")
                    //如果小于4.4版本则使用之前的方法实现更新图库
                    val intent: Intent
                    // dir is the download folder created in downloadImage, so it is normally a
                    // directory. In that case a mounted broadcast is sent to the media scanner for
                    // all of external storage; otherwise only dir is scanned.
                    if (dir.isDirectory()) {
                        intent = Intent(Intent.ACTION_MEDIA_MOUNTED)
                        intent.setClassName(
                            "com.android.providers.media",
                            "com.android.providers.media.MediaScannerReceiver"
                        )
                        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()))
                    } else {
                        intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(dir)
                    }
                    context.sendBroadcast(intent)
                }
                // The dialog is closed only after the scan has been requested. scanFile runs
                // asynchronously, so the toast can appear before scanning finishes.
                loadingView.dismiss()
                ToastUtils.show("图片保存成功")

                return
            } catch (exception: FileNotFoundException) {
                loadingView.dismiss()
                ToastUtils.show("图片保存失败")
                Log.e("TAG", "文件插入到系统图库  失败 ： " + exception.localizedMessage)
                exception.printStackTrace()
            }

        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }
    }

    fun getPermissionRequestCode(): Int {
        return this.permissionRequestCode
    }


    fun requestSaveImage(takePhotoPopWin: PhotoPopupWindow, activity: Activity, imageUrl: String) {
        Log.i("TAG", "------------------------------")
        // API 17 and above check the runtime permission; API 16 and below download directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                Log.i("TAG", "22不需要申请权限")
                downloadImage(takePhotoPopWin, activity, imageUrl)
            } else {
                // This call only starts the asynchronous permission request. The download must be
                // started again after the permission is granted.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            }
        } else {
            Log.i("TAG", "11不需要申请权限")
            downloadImage(takePhotoPopWin, activity, imageUrl)
        }
    }
}
