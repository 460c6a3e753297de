/*
 * Checks the server for a newer app version, downloads the APK and launches the system installer.
 * checkUpdate fetches version info, parses it with parseUpdateJson and compares it with the
 * installed versionCode. If the server's is higher, it shows a non-cancelable dialog whose button
 * calls showUpdateDialog. That shows a progress popup and starts a thread that calls
 * downloadUpdate, which streams the file through saveResponseBody and writeStream on a Retrofit
 * callback executor. Progress reaches the popup's bar through progressHandler, and the finished
 * file goes to installApk, which launches it only if its package name and signatures match the
 * installed app. progressBar, updatePopup and downloadCall are set during showUpdateDialog and
 * downloadUpdate and read later by the handler and the cancel button.
 */
package com.telmelor.cstd.app.cstd.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.telmelor.cstd.app.cstd.index.bean.IndexItem;
import com.telmelor.cstd.app.cstd.patent.patentdetials.DownPopWindow;
import com.telmelor.cstd.lib.base.net.ApiClient;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.DownloadCallback;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.CustomDialog;
import com.telmelor.cstd.lib.base.widget.NumberProgressBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import rx.Subscriber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpDateManger {


    /**
     * 8 * 1024 = 8192 bytes per read in writeStream.
     */
    private static int BUFFER_SIZE = 8 * 1024;
    /**
     * Static, so every instance shares it and each new constructor call overwrites it.
     */
    private static String cachePath = "";
    private Context context;
    private String apiUrl = ApiService2.apkUrl;
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor = null;
    private Thread downloadThread;
    private NumberProgressBar progressBar;
    private int downloadStatus;
    /**
     * Kept so the popup's cancel button can cancel the download in flight.
     */
    private Call<ResponseBody> downloadCall;
    private BasePopupView updatePopup;


    public UpDateManger(Context context) {

        // Uses the external cache directory when external storage is mounted, otherwise the app's
        // internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }

        this.context = context;
        prefs = DeviceUtil.getPreferences(context);
        prefsEditor = prefs.edit();

        // Logs the constructing thread, which is the thread whose Looper progressHandler binds to;
        // Handler() throws if that thread has no Looper.
        LogUtil.v(Thread.currentThread().getName());

    }

    /**
     * Runs on the thread the handler was created on and receives progress from the download
     * executor; what == 1 carries a percentage in arg1, and at 100 or more updatePopup.dismiss() is
     * called before the bar is set.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 >= 100) {
                    updatePopup.dismiss();
                }
                progressBar.setProgress(msg.arg1);
            }
        }
    };

    private void downloadUpdate() {

        // Fixed file name, and FileOutputStream opens without append, so each download truncates
        // and overwrites the previous APK.
        final String filePath = cachePath + File.separator+"UpdateRelease.apk";
        // Builds a Retrofit with no converter or call adapter, which works because it only calls
        // downloadFile, a Call<ResponseBody> method, and Retrofit checks a method's types only on
        // first use. The single-thread executor runs onResponse and onFailure off the main thread,
        // which is why the file is written inside onResponse and progress goes through
        // progressHandler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        downloadCall = apiService.downloadFile(apiUrl);

        // enqueue returns at once, so the thread started by showUpdateDialog finishes right after
        // this call while the transfer continues on OkHttp's threads.
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onResponse fires for error statuses too; saveResponseBody handles them because
                // Retrofit leaves body() null on non-2xx replies.
                saveResponseBody(filePath, response, new DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(String filePath) {

                        // Runs on the callback executor thread after writeStream has flushed the
                        // file.
                        com.hjq.toast.ToastUtils.show("下载完成");
                        installApk(filePath);

                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.v(msg);
                    }

                    @Override
                    public void onProgress(int i) {

                        // Each chunk posts one message, e.g. onProgress(42) becomes what = 1, arg1
                        // = 42, which progressHandler applies to the bar.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = i;
                        progressHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public static int getVersionCode(Context mContext) {
        // Stays -1 when the context or package manager is null or the package lookup fails, and -1
        // is lower than any non-negative server version, so checkUpdate then offers the update.
        int versionCode = -1;
        try {
            if (mContext != null && mContext.getPackageManager() != null) {
                versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", e.getMessage());
        }

        return versionCode;
    }


    /**
     * Copies the stream in BUFFER_SIZE chunks and reports a percentage after each chunk; onFinish
     * is called only after end of stream, once the file is flushed, and both streams are closed in
     * finally either way.
     */
    private void writeStream(File file, InputStream is, long totalLength, DownloadCallback downloadCallback) {
        downloadCallback.onStart();
        // mkdir creates only the last missing directory level, not a whole missing chain.
        if (!file.exists()) {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdir();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                downloadCallback.onFail("createNewFile IOException");
            }
        }
        OutputStream os = null;
        long currentLength = 0;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte data[] = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(data, 0, BUFFER_SIZE)) != -1) {
                os.write(data, 0, len);
                currentLength += len;
                // Multiplies before dividing in long arithmetic to keep whole percentages: 8192
                // bytes of 40960 gives 819200 / 40960 = 20.
                downloadCallback.onProgress((int) (100 * currentLength / totalLength) );
            }
            // Flushing pushes the buffered tail into the file before onFinish hands the path to
            // the installer; close comes later, in finally.
            os.flush();
            downloadCallback.onFinish(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            downloadCallback.onFail("IOException");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveResponseBody(String filePath, Response<ResponseBody> response, DownloadCallback downloadCallback) {
        if (response.body() == null) {
            downloadCallback.onFail("HTTP " + response.code());
            return;
        }
        // contentLength is the server's declared size and becomes the divisor for the percentages.
        writeStream(new File(filePath), response.body().byteStream(), response.body().contentLength(), downloadCallback);
    }

    public IndexItem parseUpdateJson(String json) {
        // Returns an empty item for null input or malformed JSON, so callers always get an object;
        // isEnabled is false unless success was true.
        IndexItem item = new IndexItem();
        if (json != null) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                // optBoolean and optInt yield false and 0 when a key is missing, rather than
                // throwing.
                boolean success = object.optBoolean("success");
                JSONObject jsonObject = object.optJSONObject("data");
                int errorType = object.optInt("errorType");

                if (success) {
                    // IndexItem fields are reused: date holds the version code read from key
                    // "verison" as spelled, name holds the update text, type holds isUpgrade, and
                    // count holds errorType.
                    item.setDate(jsonObject.optString("verison"));
                    item.setName(jsonObject.optString("updateContent"));
                    item.setType(jsonObject.optString("isUpgrade"));
                }
                item.setEnabled(success);
                item.setCount(errorType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }


    public void checkUpdate(String optKind) {

        // "adr" is sent as the platform type for every check.
        String platform = "adr";
        ApiService2.getInstance().getVersion(platform, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String bean) {

                IndexItem item = parseUpdateJson(bean);
                // && parses the version only when success was true. For example, installed 12 with
                // server "13" shows the dialog, while server "12" takes the else branch.
                if (item.isEnabled() && getVersionCode(context) < Integer.parseInt(item.getDate())) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setUpgradeType(item.getType());
                    // The Java literal is the regex \\n, which matches a literal backslash
                    // followed by n, so the server's escaped text "a\nb" becomes "a", newline,
                    // "b", newline.
                    String split[] = item.getName().split("\\\\n");
                    String detailMsg = "";
                    for (int i = 0; i < split.length; i++) {
                        detailMsg += split[i] + "\n";
                    }
                    builder.setMessage(detailMsg);
                    builder.setTitle("新功能");
                    builder.setPositiveButton("立即更新",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showUpdateDialog();
                            dialog.dismiss();
                        }
                    });

                    Dialog dialog = builder.create();
                    // The dialog cannot be dismissed by a back press or an outside touch.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Only the "mine" caller gets a toast when there is no newer version; other
                    // values just log.
                    if (optKind.equals("mine"))
                        com.hjq.toast.ToastUtils.show("当前版本是最新版本");
                    Log.d("TAG", "========================无需升级：");
                }
            }
        });
    }

    protected void installApk(String filePath) {
        File file = new File(filePath);
        // A missing file returns silently, and a mismatching one is deleted before returning.
        if (!file.exists()) {
            return;
        } else if (!isSignedAsInstalledApp(file)) {
            LogUtil.v("apk package or signature does not match installed app");
            file.delete();
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT>=24) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            }
            // commit writes synchronously, so the flag is saved before the installer takes over.
            prefsEditor.putBoolean("isfirst", false);
            prefsEditor.commit();
            context.startActivity(intent);
        }
    }

    /**
     * True only when the archive parses, has at least one signature, declares this app's package
     * name, and its signature array equals the installed one element by element and in order. A
     * failed lookup of the installed package yields false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The anonymous onCreated() override takes the progress bar from popWindow and wires its cancel
     * button, which cancels the download and finishes the context as an Activity, so context must
     * be an Activity here.
     */
    protected void showUpdateDialog() {
        DownPopWindow popWindow = new DownPopWindow(context);
        updatePopup = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new com.lxj.xpopup.interfaces.SimpleCallback() {
                    @Override
                    public void onCreated() {
                        progressBar = popWindow.getProgressBar();
                        popWindow.getCancleBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updatePopup.dismiss();
                                downloadCall.cancel();
                                ((Activity) context).finish();
                            }
                        });
                    }
                })
                .asCustom(popWindow)
                .show();
        // The popup is shown before the download starts; since downloadUpdate only enqueues the
        // call, this thread ends almost at once.
        downloadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                downloadUpdate();

            }
        });
        downloadThread.start();
    }
}
