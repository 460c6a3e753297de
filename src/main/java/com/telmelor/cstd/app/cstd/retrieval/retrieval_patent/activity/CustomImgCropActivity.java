/*
 * Crops the image file named by the "path" intent extra and returns the crop as a single
 * ImageItem. onCreate decodes the file into a CropImageView. Tapping the crop text takes the
 * cropped bitmap and writes it as JPEG to a fixed file in the external cache on a worker thread.
 * It then sets result code 2 with the item list under "extra_result_items" and finishes. The back
 * text finishes without setting a result.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomImgCropActivity extends BaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;

    private void initView() {
        cropImageView = findViewById(R.id.crop_image_view);
        TextView blackTv = findViewById(R.id.tv_black_remake);
        blackTv.setOnClickListener(this);
        TextView cropTv = findViewById(R.id.tv_crop);
        cropTv.setOnClickListener(this);
    }

    public Bitmap decodeBytes(byte[] jpegData) {
        Bitmap bitmap = null;
        // An empty array skips decoding and yields null. Otherwise decodeByteArray itself returns
        // null for data it cannot decode.
        bitmap = jpegData.length != 0 ? BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length) : null;
        return bitmap;
    }

    /**
     * 加载本地图片
     */
    public Bitmap loadBitmapFromFile(String url) {
        Bitmap bitmap = null;
        try {
            // Open and read failures are logged and swallowed, which leaves null; onCreate checks
            // for that before showing the image.
            BufferedInputStream bin = new BufferedInputStream(new FileInputStream(url));
            bitmap = BitmapFactory.decodeStream(bin);
            bin.close();
        } catch (FileNotFoundException e) {
            Log.e("TAG", "======将本地图片转成Bitmap IOException  错误=" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("TAG", "======将本地图片转成Bitmap IOException  错误=" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        // Same result as loadBitmapFromFile without an explicit stream. BitmapFactory returns null
        // when the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(filePath);
        return bitmap;
    }

    //将Bitmap转换成本地图片
    public void saveBitmap(String path, Bitmap bitmap) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            // Quality 100 is the highest the JPEG encoder accepts. The stream is flushed and
            // closed only when writing succeeds, and exceptions are only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("TAG", "======将Bitmap转成本地图片 FileNotFoundException  错误=" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("TAG", "======将Bitmap转成本地图片 IOException  错误=" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_black_remake:
                finish();
                break;
            case R.id.tv_crop:
                final Bitmap croppedBitmap = cropImageView.getCroppedImage();
                if (croppedBitmap != null) {
                    String dir = getExternalCacheDir().getPath() + "/img/";
                    File imgFile = new File(dir);
                    // The img directory is created first because FileOutputStream does not create
                    // missing parent directories.
                    if (!imgFile.exists()) {
                        // 目录不存在 则创建
                        imgFile.mkdirs();
                    }
                    // Every crop is written to the same crop.jpeg, so each one replaces the
                    // previous file.
                    final String path = dir + "crop.jpeg";
                    // Encoding and writing run off the main thread. setResult and finish follow
                    // saveBitmap, so the path is returned only after the write call has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            saveBitmap(path, croppedBitmap);
                            Intent intent = new Intent();
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = path; //保存图片的路径
                            ArrayList<ImageItem> images = new ArrayList<>();
                            images.add(imageItem);
                            intent.putExtra("extra_result_items", images);
                            setResult(2, intent);
                            finish();
                        }
                    }).start();
                }else {
                    // When no cropped bitmap is available nothing is saved and the activity stays
                    // open.
                    Log.e("TAG", "================剪裁图片返回数据为null=");
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_img_crop);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarMode(this, false, true);
        initView();
        cropImageView.setGuidelines(2);
        // A null bitmap is only logged, and the crop view is then left without an image.
        Bitmap cropBitmap = loadBitmapFromFile(path);
        if (cropBitmap != null) {
            cropImageView.setImageBitmap(cropBitmap);
        } else {
            Log.e("TAG", "=======CustomImgCropActivity===========bitmap 为空");
        }
    }
}
