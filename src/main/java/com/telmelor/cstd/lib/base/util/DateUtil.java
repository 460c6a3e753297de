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
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** 当前时间戳（毫秒） */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
