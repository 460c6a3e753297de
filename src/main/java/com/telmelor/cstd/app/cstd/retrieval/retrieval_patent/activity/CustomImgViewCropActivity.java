/*
 * Shows the image from the "path" extra in the image picker's CropImageView and lets the user
 * return either a crop or the untouched original. onCreate copies output size, crop-frame style
 * and focus size from the ImagePicker instance, then decodes the file scaled down to the screen
 * and rotated by its recorded angle. The OK button asks the view to save the crop asynchronously.
 * onBitmapSaveSuccess then fills the item list with the saved file and finishes with result code
 * 1004. The no-crop button returns the original path with code 2, back returns code 0 with no
 * data, and onDestroy recycles the decoded bitmap.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageBaseActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

public class CustomImgViewCropActivity extends ImageBaseActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    private CropImageView cropImageView;
    private Bitmap bitmap;

    private int outputX;
    private int outputY;
    private boolean isSaveRectangle;
    private ArrayList<ImageItem> imageItems;

    private ImagePicker imagePickerOptions;
    private String path = "";


    @Override
    public void onBitmapSaveSuccess(File saveFile) {
        // Clearing first leaves the saved crop as the only item returned.
        imageItems.clear();
        ImageItem imageItem = new ImageItem();
        imageItem.path = saveFile.getAbsolutePath();
        imageItems.add(imageItem);
        Intent intent = new Intent();
        intent.putExtra("extra_result_items", imageItems);
        setResult(1004, intent);
        finish();
    }

    /**
     * Picks the sample size from the longer side only. Example: a 4000×3000 photo on a 1080×1920
     * screen is wider than tall, so 4000 / 1080 = 3, and BitmapFactory rounds that down to 2,
     * decoding at half size. A result of 0, e.g. 1000×900 against 1080×800, is treated by
     * BitmapFactory as 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int widthRatio = width;
            final int heightRatio = height;
            // 按较长的一边计算缩放比例
            inSampleSize = widthRatio > heightRatio ? width / reqWidth : height / reqHeight;
        }
        return inSampleSize;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(0);
            finish();
        } else if (id == R.id.btn_ok) {
            // Saving is asynchronous, so the result is delivered from onBitmapSaveSuccess rather
            // than here.
            cropImageView.saveBitmapToFile(imagePickerOptions.getCropCacheFolder(this), outputX, outputY, isSaveRectangle);
        } else if (id == R.id.btn_no_ok) {
            Intent intent = new Intent();
            ImageItem imageItem = new ImageItem();
            imageItem.path = path;
            imageItems.add(imageItem);
            intent.putExtra("extra_result_items", imageItems);
            setResult(2, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_img_view_crop);

        path = getIntent().getStringExtra("path");
        imagePickerOptions = ImagePicker.getInstance();


        findViewById(R.id.btn_back).setOnClickListener(this);
        Button btn_no_ok = findViewById(R.id.btn_no_ok);
        btn_no_ok.setOnClickListener(this);
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        TextView mTvDes = findViewById(R.id.tv_des);

        cropImageView = findViewById(R.id.cv_crop_image);
        cropImageView.setOnBitmapSaveCompleteListener(this);

        outputX = imagePickerOptions.getOutPutX();
        outputY = imagePickerOptions.getOutPutY();
        isSaveRectangle = imagePickerOptions.isSaveRectangle();
        imageItems = imagePickerOptions.getSelectedImages();

        cropImageView.setFocusStyle(imagePickerOptions.getStyle());
        cropImageView.setFocusWidth(imagePickerOptions.getFocusWidth());
        cropImageView.setFocusHeight(imagePickerOptions.getFocusHeight());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        //根据屏幕大小计算出剪切的目标宽高，
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        //设置缩放比例
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);

        //按缩放比例真正解码图片
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, options);


        // The decoded bitmap is rotated by the angle read from the file, so the crop view shows it
        // upright.
        cropImageView.setImageBitmap(cropImageView.rotate(bitmap, com.lzy.imagepicker.util.BitmapUtil.getBitmapDegree(path)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cropImageView.setOnBitmapSaveCompleteListener(null);
        // The reference is nulled after recycling, so the bitmap cannot be recycled a second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onBitmapSaveError(File saveFile) {
    }
}
