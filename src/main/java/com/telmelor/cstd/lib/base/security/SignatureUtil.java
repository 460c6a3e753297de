/*
 * Hex digest helpers. sign is the MD5 case of hexDigest, which hashes the UTF-8 bytes of a string
 * with the named MessageDigest algorithm.
 */
package com.telmelor.cstd.lib.base.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：内容的 MD5 十六进制摘要
 */
public class SignatureUtil {

    public static String sign(String content) {
        return hexDigest("MD5", content);
    }

    /** 内容（UTF-8）按给定算法求摘要，返回小写十六进制 */
    public static String hexDigest(String algorithm, String content) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes positive, so byte -1 becomes 255 and
                // prints as "ff"; %02x pads values below 16, such as 5 to "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
