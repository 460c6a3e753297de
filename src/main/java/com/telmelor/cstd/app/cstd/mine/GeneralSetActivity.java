/*
 * Runs a settings screen with three rows: one opens ChangeNickArctivity, one checks for an app
 * update through UpDateManger, and one empties the external cache directory after a confirmation
 * dialog. On creation the screen shows the version name and the cache size. calculateSize sums
 * file lengths recursively, and formatSize turns that total into two-decimal KB, MB, GB or TB
 * text. Clearing deletes the tree depth-first with deleteRecursive, then measures the directory
 * again and reports success only when the measured size is zero.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.UpDateManger;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;
import java.math.BigDecimal;

public class GeneralSetActivity extends BaseActivity implements View.OnClickListener {
    private TitleLayout titleLayout;
    private TextView versionText;
    private RelativeLayout modifyNameLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout versionLayout;
    private TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_set);
        versionText = findViewById(R.id.tv_version);
        modifyNameLayout = findViewById(R.id.rl_modify_name);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        versionLayout = findViewById(R.id.rl_version);
        modifyNameLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        versionText.setText("v" + DeviceUtil.getVersionName(this));
        // getExternalCacheDir returns null when shared storage is unavailable. calculateSize then
        // catches the resulting exception and returns 0, which displays as "0.00KB".
        File externalCacheDir = getExternalCacheDir();
        try {
            String formattedCacheSize = getFormattedCacheSize(externalCacheDir);
            cacheSizeText.setText(formattedCacheSize);
        } catch (Exception e) {
            // This text shows if measuring or formatting throws; it matches what formatSize gives
            // for zero bytes.
            cacheSizeText.setText("0.00KB");
            Log.e("TAG", "----------------获取缓存数据失败:" + e.getLocalizedMessage());
            e.printStackTrace();

        }
        titleLayout = findViewById(R.id.general_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_name:
                Intent intent = new Intent();
                intent.setClass(GeneralSetActivity.this, ChangeNickArctivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clear_cache:
                // Deletion runs only when the user confirms in the dialog; dismissing it leaves
                // the cache untouched.
                new XPopup.Builder(GeneralSetActivity.this)
                        .asConfirm("是否清除缓存", "", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                File externalCacheDir = new File(getExternalCacheDir().getPath());
                                // Passing true lets the cache directory itself be removed once
                                // everything inside it is gone.
                                deleteRecursive(getExternalCacheDir().getPath(), true);
                                try {
                                    // If the directory was removed, listFiles returns null,
                                    // calculateSize catches the exception and returns 0, and that
                                    // counts as success here. Any remaining bytes count as
                                    // failure.
                                    long aLong = calculateSize(externalCacheDir);
                                    if (aLong <= 0) {
                                        ToastUtils.show("清除成功");
                                        cacheSizeText.setText("0.00KB");
                                    } else {
                                        ToastUtils.show("清除失败");
                                    }
                                } catch (Exception e) {
                                    ToastUtils.show("清除失败");
                                    Log.e("TAG", "========================清除缓存失败：" + e.getLocalizedMessage());
                                    e.printStackTrace();
                                }

                            }
                        }).show();
                break;
            case R.id.rl_version:
                new UpDateManger(GeneralSetActivity.this).checkUpdate("mine");
                break;
        }

    }

    /**
     * @param path 文件路径
     */
    private void clearDirectory(File path) {
        if (path != null && path.exists() && path.isDirectory()) { // 判断路径 path
            // 是否存在
            File[] files = path.listFiles(); // 得到 path 目录下的所有文件和目录
            for (File file : files) {
                file.delete(); // 删除所有文件
            }
        }
    }

    /**
     * Deletes children before their parent, so each directory has already been emptied when it is
     * checked. A directory is removed only if nothing inside it survived, so one undeletable file
     * keeps all of its ancestors. The flag affects only the top call, since children are always
     * visited with true. An empty path returns at once, and an exception is logged and ends the
     * work at that level.
     */
    public void deleteRecursive(String path, boolean isDelectFile) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getAbsolutePath(), true);
                }
            }
            if (isDelectFile) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据文件夹 ，返回文件夹下所有文件大小
     *
     * @param fileFolder
     * @return String
     * @throws Exception
     */
    public String getFormattedCacheSize(File fileFolder) throws Exception {
        long size = calculateSize(fileFolder);
        return formatSize(size);
    }

    /**
     * Sums file lengths depth-first; a directory adds the size of its contents, not its own
     * length. A failure at any level, such as a null file list, is logged and that level returns
     * what it had summed so far, so the result is a partial total rather than an exception.
     */
    public long calculateSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + calculateSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 把字节换算成KB MB GB TB
     *
     * @param size
     * @return String
     */
    public String formatSize(double size) {
        // Each unit is 1024 of the one before, and the first unit whose value falls below 1024 is
        // used. For example, 1536 bytes is 1.5 KB and about 0.0015 MB, giving "1.50KB"; 3145728
        // bytes is 3072 KB and 3 MB, giving "3.00MB"; 0 bytes gives "0.00KB".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes HALF_UP round the double's shortest decimal
            // form, so 1.005 becomes 1.01 rather than following the exact binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }

        // Values of 1 TB and above stay in TB with no larger unit, so 2048 TB prints as
        // "2048.00TB".
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString()
                + "TB";
    }
}
