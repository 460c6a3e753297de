/*
 * Static date helpers: format a Date or today's date as text, reformat eight-digit patent dates,
 * and return the current millisecond timestamp as a string.
 */
package com.telmelor.cstd.lib.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /** yyyy-MM-dd */
    public static String formatDate(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** 专利日期 yyyyMMdd 转为 yyyy-MM-dd，其它格式原样返回 */
    public static String formatDate(String date) {
        if (date != null && date.matches("\\d{8}")) {
            // Example: "12345678" becomes "1234-56-78"; null and any other form are returned
            // unchanged.
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }
        return date;
    }

    /** 今天 yyyyMMdd */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** 当前时间戳（毫秒） */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
