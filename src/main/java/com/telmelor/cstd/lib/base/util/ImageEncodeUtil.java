/*
 * Encodes bytes, or a file's contents, as single-line Base64 text. fileToBase64 reads the whole
 * file through ApiClient.readBytes.
 */
package com.telmelor.cstd.lib.base.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.telmelor.cstd.lib.base.net.ApiClient;

/**
 * 图片转 Base64（不换行）
 */
public class ImageEncodeUtil {

    public static String bytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** 读取失败返回 "" */
    public static String fileToBase64(String path) {
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream in = new FileInputStream(new File(path))) {
            return bytesToBase64(ApiClient.readBytes(in));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
