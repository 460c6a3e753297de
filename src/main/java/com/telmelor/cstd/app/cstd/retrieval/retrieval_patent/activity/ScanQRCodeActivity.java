/*
 * Lets the user search patents either by photographing text for server-side recognition or by
 * scanning a code with a live scanner. A mode field picks which camera runs: the photo CameraView
 * in camera mode, the ScanView in scan mode. The same switch is done from the tabs, the rolling
 * selector and a horizontal swipe, and each stops one camera before starting the other. A taken
 * picture or a picked photo is base64-encoded and sent to the recognition API, which opens
 * PhotographResultActivity on success. A scanned or decoded code goes through handleScanResult,
 * which opens a patent list, a web view or a code-based patent list depending on the format and
 * content.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.app.cstd.webview.QRCodeActivity;
import com.telmelor.cstd.lib.base.camera_view.CameraView;
import com.telmelor.cstd.lib.base.util.ImageEncodeUtil;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.view.EHorizontalSelectedView;
import com.telmelor.cstd.lib.base.widget.GlideImageLoader;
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

public class ScanQRCodeActivity extends AppCompatActivity implements View.OnClickListener, ScanListener {

    private ScanView scanView;
    private TextView scanTab;
    private TextView photoTab;
    private RelativeLayout scanLayout;
    private RelativeLayout photoLayout;
    private CameraView cameraView;
    private ImageView previewImage;
    private ImageButton backButton, captureButton, albumButton;
    /**
     * The two mode values equal the selector positions, 0 for photo and 1 for scan, so mode can be
     * passed straight to setSelectNum.
     */
    private static final int MODE_CAMERA = 0;
    private static final int MODE_SCAN = 1;
    /**
     * Request code used for the image grid picker; onActivityResult acts only on this code.
     */
    private int pickRequestCode = 2;
    private EHorizontalSelectedView modeSelector;
    private boolean isPickPhoto;
    /**
     * Starts in camera mode, which is also what configureImagePicker reads during onCreate.
     */
    private int mode = MODE_CAMERA;

    /**
     * Passed unchanged as the fieldType extra to every result screen.
     */
    private String fieldType = "all";
    /**
     * Touch coordinates from ACTION_DOWN and ACTION_UP, compared in onTouchEvent to detect a
     * swipe.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;




    private void initView() {
        scanView = findViewById(R.id.surface_customize_view_scan);
        photoTab = findViewById(R.id.tv_phone);
        scanTab = findViewById(R.id.tv_scan);
        scanLayout = findViewById(R.id.rl_scan_view);
        photoLayout = findViewById(R.id.rl_phone);
        cameraView = findViewById(R.id.camera2);
        previewImage = findViewById(R.id.iv);
        backButton = findViewById(R.id.ib_back);
        captureButton = findViewById(R.id.ib_phone_picture);
        albumButton = findViewById(R.id.ib_picture);
        photoTab.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        scanView.setScanMode(0);//设置扫描模式

        ScanBoxView mScanBox = scanView.getScanBox();

        DisplayMetrics dm = new DisplayMetrics();
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);

        int width = dm.widthPixels;         //设备横向像素点
        int height = dm.heightPixels;

        // The scan box spans the full screen width and half its height, using the pixel sizes read
        // just above.
        mScanBox.setBorderSize(width, height / 2);          //设置扫描边 大小
        // An alpha of 00 makes mask, corners and border fully transparent, so no frame is drawn
        // over the preview.
        mScanBox.setMaskColor(Color.parseColor("#00333333"));       //设置掩模背景
        mScanBox.setCornerColor(Color.parseColor("#00333333"));     //设置四角的颜色
        mScanBox.setBorderColor(Color.parseColor("#00333333"));
        mScanBox.invisibleFlashLightIcon();
        mScanBox.setScanNoticeText("");         // 设置扫描框显示类容

        scanView.setScanListener(this);

        // Returning true consumes every touch on the scan view, so touches there never reach the
        // activity's onTouchEvent swipe handling.
        scanView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        modeSelector = findViewById(R.id.hsv);
        // List order fixes positions: index 0 is photo and index 1 is scan, matching MODE_CAMERA
        // and MODE_SCAN.
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("扫码");
        modeSelector.setData(list);
        modeSelector.setSelectNum(0);
        modeSelector.setSeeSize(4);
        modeSelector.setOnRollingListener(new EHorizontalSelectedView.RollingListener() {
            @Override
            public void onRolling(int position, String data) {
                if (position == 0) {
                    // 拍照
                    scanTab.setTextSize(18);
                    photoTab.setTextSize(22);
                    scanTab.setTextColor(Color.parseColor("#878786"));
                    photoTab.setTextColor(Color.parseColor("#ffffff"));
                    mode = MODE_CAMERA;
                    // The scanner's camera is closed before cameraView starts, so the two previews
                    // are never opened together.
                    scanView.stopScan();
                    scanView.closeCamera();
                    scanView.setVisibility(View.GONE);
                    scanLayout.setVisibility(View.GONE);
                    cameraView.start();
                    photoLayout.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    scanTab.setTextSize(22);
                    photoTab.setTextSize(18);
                    scanTab.setTextColor(Color.parseColor("#ffffff"));
                    photoTab.setTextColor(Color.parseColor("#878786"));
                    mode = MODE_SCAN;
                    // The reverse order applies here: the photo camera stops before the scanner
                    // opens its camera.
                    cameraView.stop();
                    photoLayout.setVisibility(View.GONE);
                    scanView.openCamera();
                    scanView.startScan();
                    scanView.setVisibility(View.VISIBLE);
                    scanLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Registered in onStart; only onPictureTaken adds behaviour beyond the base callbacks.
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
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            super.onPictureTaken(cameraView, bytes);

            // Shows the captured JPEG bytes in the preview without disk caching while recognition
            // runs.
            Glide.with(ScanQRCodeActivity.this).load(bytes).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);

            String bytesToString = ImageEncodeUtil.bytesToBase64(bytes);
            recognizeOcr(bytesToString);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_q_r_code);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarMode(this, true, true);
        // The picker is set up before the views, once per creation.
        configureImagePicker();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOpenCameraError() {

        Log.e("TAG", "====ScanQRCodeActivity" + " 扫码打开相机失败：");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both cameras are released whatever the mode; onResume reopens only the one for the
        // current mode.
        cameraView.stop();
        scanView.stopScan();
        scanView.closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mode == MODE_CAMERA) {
            cameraView.start();
        } else if (mode == MODE_SCAN) {
            // onPause closed the scan camera, after a photo pick or any other pause
            isPickPhoto = false;
            scanView.openCamera();
            scanView.startScan();
        }

    }

    @Override
    public void onScanSuccess(String result, BarcodeFormat format) {
        // The format's enum name, such as QR_CODE, decides in handleScanResult which screen opens;
        // the scanner then closes.
        handleScanResult(result, format.name());
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cameraView != null) {
            //添加摄像头监听
            cameraView.addCallback(cameraCallback);
        }
        // In camera mode this also makes the photo controls visible again after a restart.
        if (mode == MODE_CAMERA) {
            cameraView.start();
            photoLayout.setVisibility(View.VISIBLE);
        }
    }

    //将文件内容读取为Bytes数组
    public byte[] readFileBytes(String path) {
        try {
            File file = new File(path);
            FileInputStream inputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            byte[] byte_result = baos.toByteArray();
            baos.close();
            inputStream.close();
            return byte_result;
        } catch (Exception e) {
            Log.e("TAG", "=====pathToByte报错。。。。。。" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        Log.e("TAG", "==============咋还能nul呢");
        return null;
    }

    private void saveImageAndCrop(byte[] bytes) {

        try {
            // Writes the bytes to a fixed file scan.jpeg under img in the external cache,
            // replacing any earlier one, then opens the crop screen with that path under request
            // code 1002.
            String path = this.getExternalCacheDir().getPath() + "/img/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            String cropPath = path + "scan" + ".jpeg";
            FileOutputStream fos = new FileOutputStream(cropPath);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
            Intent intent = new Intent(this, CustomImgViewCropActivity.class);
            intent.putExtra("path", cropPath);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            Log.e("TAG", "==============把bytes 保存图片失败：" + e.getLocalizedMessage());
            e.printStackTrace();

        }
    }

    /**
     * Returns null for null or empty content, a one-item list holding the whole content when no
     * pattern is given, and otherwise every match found by find, so matches may sit anywhere in
     * the text; for example "CN12345678A and US98765B" gives both numbers.
     */
    private ArrayList<String> extractMatches(String content, String regular) {
        if (content == null || content.isEmpty()) {
            return null;
        }

        ArrayList<String> results = new ArrayList<>();

        if (regular == null || regular.isEmpty()) {
            results.add(content);
            return results;
        }

        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            results.add(matcher.group());
        }

        return results;
    }

    /**
    * 配置图片选择器
    */
    private void configureImagePicker() {
        //配置图片选择器
        com.lzy.imagepicker.ImagePicker imagePicker = com.lzy.imagepicker.ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        // Read only here during onCreate, while mode is still MODE_CAMERA, so cropping stays on
        // even after switching to scan.
        imagePicker.setCrop(mode == MODE_CAMERA);
        imagePicker.setMultiMode(false);
        // The picker is a shared singleton, so these settings stay in effect for any later use of
        // it in the app.
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style
                .RECTANGLE);
        // Focus frame of 800 by 800 and cropped output of 1000 by 1000.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void handleScanResult(String content, String type) {
        // Two-dimensional formats, including WX_CODE, are searched for patent numbers; every other
        // format goes to QRPatentListActivity with the raw text.
        if (type.equals("QR_CODE") || type.equals("PDF_417") || type.equals("DATA_MATRIX") || type.equals("WX_CODE")) {
            // Each match is two or three letters, four or more digits, an optional dot and one
            // last letter or digit.
            ArrayList<String> patentNO = extractMatches(content, "[A-Za-z]{2,3}[0-9]{4,}[.]?[A-Za-z0-9]{1}");
            if (patentNO.size() > 0) {
                String keyWord = "";

                // Matches are joined with " OR ", so CN12345678A and US98765B become "CN12345678A
                // OR US98765B", and a single match stays as it is.
                for (int i = 0; i < patentNO.size(); i++) {
                    if (i == patentNO.size() - 1) {
                        keyWord = keyWord + patentNO.get(i);
                    } else {
                        keyWord = keyWord + patentNO.get(i) + " OR ";
                    }
                }
                Intent intentPatentList = new Intent(this, PatentListActivity.class);
                intentPatentList.putExtra("keyWord", keyWord);
                intentPatentList.putExtra("historyKeyWord", keyWord);
                intentPatentList.putExtra("fieldType", fieldType);
                // Search type "1" is used for code-derived patent numbers; the OCR path sends "5".
                intentPatentList.putExtra("searchType", "1");
                startActivity(intentPatentList);
            } else {
                // With no patent number the whole code text is opened as a web view URL.
                Intent intent = new Intent(this, QRCodeActivity.class);
                intent.putExtra("web_view_url", content);
                intent.putExtra("web_view_title", "专利快车");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, QRPatentListActivity.class);
            intent.putExtra("qr_code", content);
            startActivity(intent);
        }
    }

    private void recognizeOcr(String bytesToString) {

        // The API receives the image as a JPEG data URI, so the prefix goes before the base64
        // text.
        bytesToString = "data:image/jpeg;base64," + bytesToString;

        // The stored token and secret key are sent with every recognition request.
        ApiService2.getInstance().ocrRecognize(DeviceUtil.getToken
                (this), DeviceUtil.getSecretKey(this), bytesToString, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.v("=onError===" + e);
                // Clearing the preview removes the shown picture after a failure, so the user can
                // take another.
                Glide.clear(previewImage);
                ToastUtils.show("联网错误");
            }

            @Override
            public void onNext(String s) {
                LogUtil.v("onNext:" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.optBoolean("success");
                    int code = jsonObject.optInt("errorType");//errorType：1  表示成功
                    // Recognition counts as successful only when the success flag is true and
                    // errorType is 1.
                    if (success && code == 1) {
                        //识别成功
                        JSONArray array = jsonObject.optJSONArray("data");
                        // Recognized terms are wrapped as All=( ... ) joined by OR: ["A","B","C"]
                        // gives "All=(A OR B OR C)", and ["A"] gives "All=(A)" because the first
                        // item is also the last. An empty array leaves "All=(" with no closing
                        // bracket.
                        String keyWord = "All=(";

                        for (int i = 0; i < array.length(); i++) {
                            if (i == array.length() - 1) {
                                keyWord = keyWord + (i == 0 ? "" : " OR ") + array.optString(i) + ")";
                            } else if (i == 0) {
                                keyWord = keyWord + array.optString(i);
                            } else {
                                keyWord = keyWord + " OR " + array.optString(i);
                            }
                        }
                        // The message field is passed on, trimmed, as the recognized sentence.
                        String sentence = jsonObject.optString("message");

                        Intent intent = new Intent();
                        intent.setClass(ScanQRCodeActivity.this, PhotographResultActivity.class);
                        intent.putExtra("keyWord", keyWord);
                        intent.putExtra("historyKeyWord", keyWord);
                        intent.putExtra("fieldType", fieldType);
                        intent.putExtra("searchType", "5");
                        intent.putExtra("sentence", sentence.trim().toString());
                        startActivity(intent);
                        // The scanner closes once the result screen is launched.
                        finish();
                    } else {
                        Glide.clear(previewImage);
                        ToastUtils.show("识别失败请重新拍照");
                    }
                } catch (JSONException e) {
                    Log.e("TAG", "===ocr识别解析数据失败：" + e.getLocalizedMessage());
                    Glide.clear(previewImage);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "===1======" + requestCode + "==" + resultCode + "== 2=position=" + mode);

        // A null intent, as when the picker is cancelled, is ignored.
        if (data != null && requestCode == pickRequestCode) {
            ArrayList<ImageItem
                    > images = (ArrayList<ImageItem
                    >) data.getSerializableExtra("extra_result_items");
            // Only the first item is used; multi-select is turned off in configureImagePicker.
            ImageItem
                    imageItem = images.get(0);
            // The mode at return time decides whether the picked photo goes to OCR or to code
            // decoding.
            if (mode == MODE_CAMERA) {
                String bytesToString = ImageEncodeUtil.fileToBase64(imageItem.path);
                Glide.with(this).load(imageItem.path).diskCacheStrategy(DiskCacheStrategy.NONE).into(previewImage);

                recognizeOcr(bytesToString);

            } else if (mode == MODE_SCAN) {
                // The picked image is decoded at 500 by 500 before barcode reading, which bounds
                // the bitmap size.
                Glide.with(this).load(imageItem.path).asBitmap().override(500, 500).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                CodeResult result = BarcodeReader.getInstance().read(bitmap);

                                if (result == null) {
                                    ToastUtils.show("扫描失败,建议直接扫描！");
                                } else {
                                    Log.i("TAG", "===================ScanQRCodeActivity:" + (result == null));
                                    String content = result.getText();
                                    BarcodeFormat format = result.getFormat();
                                    handleScanResult(content, format.name());
                                }
                                // The activity closes after one decode attempt, whether or not a
                                // code was found.
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Uses the same pattern as handleScanResult, but matches requires the whole string to be one
     * number, not just to contain one.
     */
    public Boolean isPatentNumber(String val) {
        String patternStr = "[A-Za-z]{2,3}[0-9]{4,}[.]?[A-Za-z0-9]{1}";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(val);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        // The two tab cases repeat the same switch as onRolling, stopping the old camera before
        // starting the new one.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_phone:
                scanTab.setTextSize(18);
                photoTab.setTextSize(22);
                scanTab.setTextColor(Color.parseColor("#878786"));
                photoTab.setTextColor(Color.parseColor("#ffffff"));
                mode = MODE_CAMERA;
                scanView.stopScan();
                scanView.closeCamera();
                scanView.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                cameraView.start();
                photoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_scan:
                scanTab.setTextSize(22);
                photoTab.setTextSize(18);
                scanTab.setTextColor(Color.parseColor("#ffffff"));
                photoTab.setTextColor(Color.parseColor("#878786"));
                mode = MODE_SCAN;
                cameraView.stop();
                photoLayout.setVisibility(View.GONE);
                scanView.openCamera();
                scanView.startScan();
                scanView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_phone_picture:
                cameraView.takePicture();
                break;
            case R.id.ib_picture:
                // Cleared again in onResume when in scan mode.
                isPickPhoto = true;
                Intent intent = new Intent(ScanQRCodeActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, pickRequestCode);
                break;
            default:
                break;
        }
    }
    //判断手势滑动方向
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //继承了Activity的onTouchEvent方法，直接监听点击事件
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // A zero X or Y at touch-down skips swipe handling.
                if (downX != 0 && downY != 0) {
                    //向左滑动，扫描
                    if (downX - upX > 8 && mode == MODE_CAMERA) {
                        Log.i("TAG", "向左滑动,进入扫码页面");
                        scanTab.setTextSize(22);
                        photoTab.setTextSize(18);
                        scanTab.setTextColor(Color.parseColor("#ffffff"));
                        photoTab.setTextColor(Color.parseColor("#878786"));
                        mode = MODE_SCAN;
                        cameraView.stop();
                        photoLayout.setVisibility(View.GONE);
                        scanView.openCamera();
                        scanView.startScan();
                        scanView.setVisibility(View.VISIBLE);
                        scanLayout.setVisibility(View.VISIBLE);
                        // The selector is moved to match, because this path bypasses it.
                        modeSelector.setSelectNum(mode);
                    }
                    //向右滑动，拍照
                    if (upX - downX > 8 && mode > MODE_CAMERA) {
                        Log.i("TAG", "向右滑动,进入拍照页面");
                        scanTab.setTextSize(18);
                        photoTab.setTextSize(22);
                        scanTab.setTextColor(Color.parseColor("#878786"));
                        photoTab.setTextColor(Color.parseColor("#ffffff"));
                        mode = MODE_CAMERA;
                        scanView.stopScan();
                        scanView.closeCamera();
                        scanView.setVisibility(View.GONE);
                        scanLayout.setVisibility(View.GONE);
                        cameraView.start();
                        photoLayout.setVisibility(View.VISIBLE);
                        modeSelector.setSelectNum(mode);
                    }
                }
                break;
        }
        // Every touch event is reported as handled, including the other action types.
        return true;
    }
}
