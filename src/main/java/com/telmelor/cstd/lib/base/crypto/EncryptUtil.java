/*
 * Hashes a password with SHA-256 through SignatureUtil, giving 64 lowercase hex characters that
 * are the same for the same input.
 */
package com.telmelor.cstd.lib.base.crypto;

import com.telmelor.cstd.lib.base.security.SignatureUtil;

/**
 * 密码加密：SHA-256 十六进制摘要，登录、注册和修改密码都以此形式发送和保存
 */
public class EncryptUtil {

    public static String encrypt(String password) {
        return SignatureUtil.hexDigest("SHA-256", password);
    }
}
