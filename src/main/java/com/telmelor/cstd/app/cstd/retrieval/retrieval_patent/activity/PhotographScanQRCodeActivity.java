/*
 * Runs a two-mode camera screen. In photo mode, a shutter capture or gallery pick is saved,
 * compressed and cropped, then sent as base64 to an OCR service; the terms it returns become an
 * "All=(… OR …)" search. In scan mode, a live barcode, or one decoded from a gallery image,
 * becomes a patent search, a web page or a QR patent list. currentMode (0 photo, 1 scan) decides
 * which camera runs. The tabs, the swipe and the selector each stop one camera and start the
 * other, and onPause/onResume do the same per mode. Picker and crop results both come back through
 * onActivityResult, where pickMode decides whether a picture still needs cropping.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.app.cstd.webview.QRCodeActivity;
import com.telmelor.cstd.lib.base.camera_view.CameraView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.ImageEncodeUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.telmelor.cstd.lib.base.view.EHorizontalSelectedView;
import com.telmelor.cstd.lib.base.widget.GlideImageLoader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import rx.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.view.ScanBoxView;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 拍照识别检索页面
 */
public class PhotographScanQRCodeActivity extends BaseActivity implements View.OnClickListener, ScanListener {
    /**
     * Photo-mode camera; the bytes it captures reach saveAndCompress through cameraCallback.
     */
    private CameraView cameraView;

    /**
     * Set only when the gallery picker is launched, and cleared by onResume, which in scan mode
     * reopens the scan camera after any pause.
     */
    private boolean pendingPicture;
    private TextView phoneTab;
    private TextView scanTab;
    private ScanView scanView;
    private ImageButton backButton;
    private ImageButton pictureButton;
    private ImageButton phonePictureButton;
    /**
     * Used when launching both the gallery picker and the crop screen; onActivityResult tests the
     * literal 2 (or 1002), not this field, so the two must stay equal.
     */
    private int requestCode = 2;
    /**
     * 0 拍照  1 扫码
     */
    private int currentMode = 0;
    private RelativeLayout phoneLayout;
    private RelativeLayout scanViewLayout;
    /**
     * session是否过期
     */
    private boolean sessionExpired = false;
    /**
     * "phone" after a shutter press, "picture" when the gallery is opened, and "" once a picked
     * picture has been sent to cropping; onActivityResult checks only for "picture".
     */
    private String pickMode = "";
    /**
     * Press and release positions of the last touch, compared in onTouchEvent to detect a
     * horizontal swipe of more than 8 pixels.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    /**
     * Mode selector whose item index equals currentMode: 0 for text/photo, 1 for scan.
     */
    private EHorizontalSelectedView hsv;
    /**
     * Forwarded unchanged as the "fieldType" extra to both result screens; nothing here reassigns
     * it.
     */
    private  String fieldType= "all";


    /**
     * Only onPictureTaken adds behaviour; the open and close hooks just defer to the default
     * implementation.
     */
    private CameraView.CameraCallback cameraCallback = new CameraView.CameraCallback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            super.onPictureTaken(cameraView, data);
            // Starts the save, compress and crop chain, whose crop result later reaches
            // onActivityResult with pickMode "phone" and goes to OCR.
            saveAndCompress(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_q_r_code);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarMode(this, true, true);
        // The picker is configured before any view can launch it.
        configImagePicker();
        initView();
        if (cameraView != null) {
            // The callback is registered before the camera starts, so no capture can arrive
            // without a listener.
            cameraView.addCallback(cameraCallback);
        }
        cameraView.start();
        // The screen opens in photo mode, matching the default currentMode of 0.
        phoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOpenCameraError() {
        Log.e("TAG", "====ScanQRCodeActivity 扫码打开相机失败：");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both cameras are released whatever the mode, so the hardware is free while the picker or
        // crop screen is in front; onResume reopens only the one for currentMode.
        cameraView.stop();
        scanView.stopScan();
        scanView.closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentMode == 0) {
            cameraView.start();
        } else if (currentMode == 1) {
            // onPause closed the scan camera, after a picture pick or any other pause
            pendingPicture = false;
            scanView.openCamera();
            scanView.startScan();
        }
    }

    @Override
    public void onScanSuccess(String result, BarcodeFormat format) {
        // The next screen is launched first, then this one finishes, so Back does not return to
        // the scanner.
        handleScanResult(result, format.name());
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Detects a horizontal swipe to switch modes. For example, a press at x=300 released at
        // x=250 gives 50 > 8 and moves photo mode to scan mode, while a release at x=350 from scan
        // mode moves back. Because the scan view's touch listener consumes its own events, swipes
        // that start on it never arrive here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(); // x轴位置
                downY = event.getY(); // y轴位置
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();

                //左右滑动切换模式
                if (downX != 0 && downY != 0) {
                    if (downX - upX > 8 && currentMode == 0) {
                        Log.i("TAG", "向左滑动,进入扫码页面");
                        scanTab.setTextSize(22);
                        phoneTab.setTextSize(18);
                        scanTab.setTextColor(Color.parseColor("#ffffff"));
                        phoneTab.setTextColor(Color.parseColor("#878786"));
                        currentMode = 1;
                        cameraView.stop();
                        phoneLayout.setVisibility(View.GONE);
                        scanView.openCamera();
                        scanView.startScan();
                        scanView.setVisibility(View.VISIBLE);
                        scanViewLayout.setVisibility(View.VISIBLE);
                        // Keeps the selector in step with a swipe; tab clicks and the selector's
                        // own rolling do not call this.
                        hsv.setSelectNum(currentMode);

                    }
                    if (upX - downX > 8 && currentMode > 0) {
                        Log.i("TAG", "向右滑动,进入拍照页面");
                        scanTab.setTextSize(18);
                        phoneTab.setTextSize(22);
                        scanTab.setTextColor(Color.parseColor("#878786"));
                        phoneTab.setTextColor(Color.parseColor("#ffffff"));
                        currentMode = 0;
                        scanView.stopScan();
                        scanView.closeCamera();
                        scanView.setVisibility(View.GONE);
                        scanViewLayout.setVisibility(View.GONE);
                        cameraView.start();
                        phoneLayout.setVisibility(View.VISIBLE);
                        hsv.setSelectNum(currentMode);
                    }
                }

            // ACTION_UP has no break and continues into this case, which only breaks.
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    /**
     * 处理扫码结果
     *
     * @param result 扫码结果
     * @param codeType 码类型
     */
    private void handleScanResult(String result, String codeType) {
        // Only these two-dimensional format names are searched for patent numbers; any other
        // format's text goes unchanged to QRPatentListActivity.
        if(codeType.equals("QR_CODE") || codeType.equals("PDF_417") || codeType.equals("DATA_MATRIX") || codeType.equals("WX_CODE")) {
            // The pattern needs two or three letters, at least four digits, an optional dot and
            // one final letter or digit. For example, "CN201510123456.7" matches whole, and
            // "CN1234" does not, since a character must follow the four digits.
            ArrayList<String> list = matchPatents(result, "[A-Za-z]{2,3}[0-9]{4,}[.]?[A-Za-z0-9]{1}");
            if (list.size() > 0) {
                String patentsNews = "";
                // Joins matches with " OR ": two matches A and B give "A OR B", and a single match
                // stands alone.
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        patentsNews += list.get(i);
                    } else {
                        patentsNews += list.get(i) + " OR ";
                    }
                }
                Intent intent = new Intent(this, PatentListActivity.class);
                intent.putExtra("keyWord", patentsNews);
                intent.putExtra("historyKeyWord", patentsNews);
                intent.putExtra("fieldType", fieldType);
                intent.putExtra("searchType", "1");
                startActivity(intent);
            } else {
                // When no patent number is found, the raw scanned text is opened as the web view's
                // URL.
                Intent intent = new Intent(this, QRCodeActivity.class);
                intent.putExtra("web_view_url", result);
                intent.putExtra("web_view_title", "专利快车");
                intent.putExtra("load_type", "html");
                startActivity(intent);
            }
        }else {
            Intent intent = new Intent();
            intent.setClass(this, QRPatentListActivity.class);
            intent.putExtra("qr_code", result);
            startActivity(intent);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scanView = findViewById(R.id.surface_customize_view_scan);
        phoneTab = findViewById(R.id.tv_phone);
        scanTab = findViewById(R.id.tv_scan);
        scanViewLayout = findViewById(R.id.rl_scan_view);
        phoneLayout = findViewById(R.id.rl_phone);
        cameraView = findViewById(R.id.camera2);
        backButton = findViewById(R.id.ib_back);
        phonePictureButton = findViewById(R.id.ib_phone_picture);
        pictureButton = findViewById(R.id.ib_picture);
        phoneTab.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phonePictureButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        scanView.setScanMode(0);
        ScanBoxView scanBox = scanView.getScanBox();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The scan box is as wide as the screen and half as tall; on a 1080×2340 display it
        // becomes 1080×1170.
        scanBox.setBorderSize(dm.widthPixels, dm.heightPixels / 2); //宽高  设置成横向矩形。
        scanBox.setMaskColor(Color.parseColor("#00333333"));//外层的图案  透明
        scanBox.setCornerColor(Color.parseColor("#00333333")); //四个边角框
        scanBox.setBorderColor(Color.parseColor("#00333333")); //边框颜色  透明
        scanBox.invisibleFlashLightIcon(); //隐藏闪光灯图标
        scanBox.setScanNoticeText(""); //文字
        scanView.setScanListener(this);
        // Consuming every touch on the scan view keeps those events from reaching the activity's
        // swipe handler.
        scanView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        hsv = findViewById(R.id.hsv);
        // The list order must match the currentMode values, because the rolling position is mapped
        // straight onto the mode.
        List<String> data = new ArrayList<>();
        data.add("文本");
        data.add("扫码");
        hsv.setData(data);
        hsv.setSelectNum(0);
        hsv.setSeeSize(4);
        hsv.setOnRollingListener(new EHorizontalSelectedView.RollingListener() {
            @Override
            public void onRolling(int position, String text) {
                // Repeats the tab-click switch for the selected position; the selector has already
                // moved, so setSelectNum is not needed.
                if (position == 0) {
                    //===============显示拍摄识别
                    scanTab.setTextSize(18);
                    phoneTab.setTextSize(22);
                    scanTab.setTextColor(Color.parseColor("#878786"));
                    phoneTab.setTextColor(Color.parseColor("#ffffff"));
                    currentMode = 0;
                    scanView.stopScan();
                    scanView.closeCamera();
                    scanView.setVisibility(View.GONE);
                    scanViewLayout.setVisibility(View.GONE);
                    cameraView.start();
                    phoneLayout.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    //==============显示扫码识别
                    scanTab.setTextSize(22);
                    phoneTab.setTextSize(18);
                    scanTab.setTextColor(Color.parseColor("#ffffff"));
                    phoneTab.setTextColor(Color.parseColor("#878786"));
                    currentMode = 1;
                    cameraView.stop();
                    phoneLayout.setVisibility(View.GONE);
                    scanView.openCamera();
                    scanView.startScan();
                    scanView.setVisibility(View.VISIBLE);
                    scanViewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_phone_picture:
                // The capture is delivered later through cameraCallback.onPictureTaken, so
                // pickMode is set before that callback runs.
                cameraView.takePicture();
                pickMode = "phone";
                break;
            case R.id.ib_picture:
                pendingPicture = true;
                pickMode = "picture";
                // In photo mode the picked image is next sent to cropping; in scan mode
                // onActivityResult decodes it as a barcode instead.
                startActivityForResult(new Intent(this, ImageGridActivity.class), requestCode);
                break;
            case R.id.tv_phone:
                scanTab.setTextSize(18);
                phoneTab.setTextSize(22);
                scanTab.setTextColor(Color.parseColor("#878786"));
                phoneTab.setTextColor(Color.parseColor("#ffffff"));
                currentMode = 0;
                scanView.stopScan();
                scanView.closeCamera();
                scanView.setVisibility(View.GONE);
                scanViewLayout.setVisibility(View.GONE);
                cameraView.start();
                phoneLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_scan:
                scanTab.setTextSize(22);
                phoneTab.setTextSize(18);
                scanTab.setTextColor(Color.parseColor("#ffffff"));
                phoneTab.setTextColor(Color.parseColor("#878786"));
                currentMode = 1;
                cameraView.stop();
                phoneLayout.setVisibility(View.GONE);
                scanView.openCamera();
                scanView.startScan();
                scanView.setVisibility(View.VISIBLE);
                scanViewLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 压缩并保存imageBuffer
     * @param bytes 图片流
     */
    private void saveAndCompress(byte[] bytes) {
        try {
            // Each capture overwrites the same img/scan.jpeg under the external cache. If that
            // directory is unavailable or the write fails, the exception is caught and logged and
            // no crop screen opens.
            String path = getExternalCacheDir().getPath() + "/img/";
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String fileName = path + "scan.jpeg";
            FileOutputStream output = new FileOutputStream(fileName);
            output.write(bytes, 0, bytes.length);
            output.flush();
            output.close();
            // Luban leaves files under 100 KB uncompressed. The filter skips empty paths and GIFs,
            // and output goes to the same img directory.
            Luban.with(this).load(fileName).ignoreBy(100).setTargetDir(path).filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }
            }).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    String path = file.getPath();
                    // The compressed file goes to cropping with request code 2; pickMode is
                    // "phone" here, so the crop result is sent to OCR rather than cropped again.
                    Intent i = new Intent(PhotographScanQRCodeActivity.this, CustomImgCropActivity.class);
                    i.putExtra("path", path);
                    startActivityForResult(i, requestCode);
                }

                @Override
                public void onError(Throwable e) {
                    // On a compression failure only a log is written, and the user stays on the
                    // camera.
                    Log.e("TAG", "=======ScanQRCodeActivity 鲁班压缩失败:"+e.getLocalizedMessage());
                }
            }).launch();
        } catch (Exception e) {
            Log.e("TAG", "==============把bytes 保存图片失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * 正则匹配是否是专利号
     *
     * @param targetStr 需要验证的字符串
     * @return true 是， false 不是
     */
    public Boolean isPatentNumber(String targetStr) {
        // matches() needs the whole string to fit the pattern, unlike matchPatents' find().
        // "CN12345" gives true, but "see CN12345" gives false.
        String regex = "[A-Za-z]{2,3}[0-9]{4,}[.]?[A-Za-z0-9]{1}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(targetStr);
        return matcher.matches();
    }

    /**
     * 匹配专利号
     *
     * @param ocrInfo   ocr 识别出所有信息
     * @param regexPath 正则表达式
     * @return 匹配到的专利号列表，ocrInfo为空时返回null
     */
    private ArrayList<String> matchPatents(String ocrInfo, String regexPath) {
        // Returns null for null or empty text, and an empty list when the pattern finds nothing.
        // With no pattern, the whole text becomes the single entry.
        if (ocrInfo == null || ocrInfo.isEmpty()) return null;
        ArrayList<String> patents = new ArrayList<>();
        if (regexPath != null && !regexPath.isEmpty()) {
            Pattern pattern = Pattern.compile(regexPath);
            Matcher matcher = pattern.matcher(ocrInfo);
            // Collects non-overlapping matches in the order they appear in the text.
            while (matcher.find()) {
                patents.add(matcher.group());
            }
        } else {
            patents.add(ocrInfo);
        }
        return patents;
    }

    /**
     * 配置imagepicker
     */
    private void configImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // The picker is single-select with no camera tile and no built-in crop, because cropping
        // is done afterwards by CustomImgCropActivity.
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);

        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Reads the file in 1 KB chunks into a growing buffer and returns the whole content, or null
     * if opening or reading throws.
     */
    public byte[] readFileBytes(String path) {
        try {
            File pictureFile = new File(path);
            FileInputStream fileInputStream = new FileInputStream(pictureFile);
            byte[] buffer = new byte[1024];
            int length;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((length = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            byte[] pictureData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            fileInputStream.close();
            return pictureData;
        } catch (Exception e) {
            Log.e("TAG", "=====pathToByte报错。。。。。。" + e.getLocalizedMessage());
            e.printStackTrace();
            Log.e("TAG", "==============咋还能nul呢");
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("TAG", "===1======" + requestCode + "==" + resultCode + "== " + 2 + "=position=" + currentMode + "=data != null=" + (data != null));
        // Both the gallery picker and the crop screen report back here with request code 2, and
        // both results are read from "extra_result_items" as a list of ImageItem, using only the first
        // item. In photo mode, pickMode tells the two passes apart. A "picture" result is sent to
        // the crop screen once and pickMode is cleared. Any later result, such as the crop output
        // or a shutter capture with pickMode "phone", is turned into base64 and sent to OCR.
        if (data != null && (requestCode == 2 || requestCode == 1002)) {  //挑选照片

            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Only the first picked or cropped item is used.
            ImageItem imageItem = images.get(0);
            if (currentMode == 0) {
                if (pickMode.equals("picture")){
                    pickMode = "";
                    Intent i = new Intent(this, CustomImgCropActivity.class);
                    i.putExtra("path", imageItem.path);
                    startActivityForResult(i, 2);
                }else {
                    // This branch handles the crop output, whether the image came from the shutter
                    // or from the gallery.
                    String base64Str = ImageEncodeUtil.fileToBase64(imageItem.path);
                    recognizeOcr(base64Str);
                }
            } else if (currentMode == 1) {
                // The picked image is loaded as a bitmap no larger than 500×500 before being
                // decoded as a barcode.
                Glide.with(this).load(imageItem.path).asBitmap().override(500, 500).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        CodeResult result = BarcodeReader.getInstance().read(bitmap);
                        // A null result means no code was found in the image, and only a toast
                        // follows.
                        if (result == null) {
                            ToastUtils.show("扫描失败,建议直接扫描！");
                        } else {
                            Log.i("TAG","===================ScanQRCodeActivity:"+ (result == null));
                            String value = result.getText();
                            BarcodeFormat format = result.getFormat();
                            handleScanResult(value, format.name());
                        }
                        // The screen closes after a gallery decode whether or not a code was
                        // found.
                        finish();
                    }
                });
            }
        }
    }

    /**
     * ocr识别
     *
     * @param base64 图片文件的base64
     */
    private void recognizeOcr(String base64) {
        // A modal loading popup, not dismissed by Back or by touching outside, is shown while the
        // request runs and is closed by the callbacks below.
        final LoadingPopupView loadingPopupView = (LoadingPopupView)new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("加载中...").show();
        // The service receives the image as a JPEG data URI, so the prefix is added to the raw
        // base64.
        String base64String = "data:image/jpeg;base64,"+base64;
        ApiService2.getInstance().ocrRecognize(DeviceUtil.getToken(this), DeviceUtil.getSecretKey(this),base64String , new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.printError("TAG", "=onError===" + e);
                loadingPopupView.dismiss();
                ToastUtils.show("联网错误");
            }

            @Override
            public void onNext(String s) {
                LogUtil.w("TAG", "onNext:" + s);
                sessionExpired = isSessionExpired(s, sessionExpired);
                // An expired session sends the user to the login screen and the response is not
                // parsed.
                if (sessionExpired) {
                    navigateTo(PhotographScanQRCodeActivity.this, LoginActivity.class);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.optBoolean("success");
                    int errorType = jsonObject.optInt("errorType");
                    // optBoolean defaults to false and optInt to 0, so a response missing either
                    // field counts as a failure.
                    if (success && errorType == 1) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // Wraps the returned terms as All=(…) joined by " OR ": ["a","b","c"]
                        // gives "All=(a OR b OR c)", and ["a"] gives "All=(a)".
                        String keyWord = "All=(";
                        for (int i = 0; i < data.length(); i++) {
                            if (i == 0 &&   i == data.length()-1){
                                keyWord = keyWord + data.optString(i)+")";
                            }else if (i == 0){
                                keyWord = keyWord + data.optString(i);
                            }else if (i == data.length()-1){
                                keyWord = keyWord + " OR " +data.optString(i)+")";
                            }else {
                                keyWord = keyWord + " OR " +data.optString(i);
                            }
                        }
                         // The service message is passed on, trimmed, as the "sentence" extra,
                         // together with searchType "5", where patent scans use "1".
                         String sentence = jsonObject.optString("message");
                        Intent intent = new Intent();
                        intent.setClass(PhotographScanQRCodeActivity.this, PhotographResultActivity.class);
                        intent.putExtra("keyWord", keyWord);
                        intent.putExtra("historyKeyWord", keyWord);
                        intent.putExtra("fieldType", fieldType);
                        intent.putExtra("searchType", "5");
                        intent.putExtra("sentence",sentence.trim().toString());
                        startActivity(intent);
                        loadingPopupView.dismiss();
                        // The camera screen closes after the result screen opens, so Back skips
                        // past it.
                        finish();
                    } else {
                        loadingPopupView.dismiss();
                        ToastUtils.show("识别失败请重新拍照");
                    }
                } catch (JSONException e) {
                    loadingPopupView.dismiss();
                    Log.e("TAG", "===ocr识别解析数据失败：" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
