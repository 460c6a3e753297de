/*
 * Reads values from the private SharedPreferences file "userinfo" and derives request values from
 * them. getSecretKey signs the current millisecond timestamp followed by the token, so its result
 * can change on every call.
 */
package com.telmelor.cstd.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.telmelor.cstd.lib.base.security.SignatureUtil;

/**
 * 本地保存的用户信息（SharedPreferences "userinfo"）
 */
public class DeviceUtil {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /** 保存的字符串，没有时为 "" */
    public static String getSharedString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /** 登录后保存的 token，未登录为 "" */
    public static String getToken(Context context) {
        return getPreferences(context).getString("token", "");
    }

    /** 请求的 secretKey：时间戳加 token 的签名 */
    public static String getSecretKey(Context context) {
        // The timestamp text and the token are joined with no separator before SignatureUtil.sign
        // hashes them with MD5.
        return SignatureUtil.sign(DateUtil.getTimestamp() + getToken(context));
    }

    /** 应用的版本名，取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
