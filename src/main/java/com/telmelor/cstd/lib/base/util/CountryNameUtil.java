/*
 * Static shortcut that passes a country code to the CountryCodes display-name lookup and returns
 * the result unchanged.
 */
package com.telmelor.cstd.lib.base.util;

import com.telmelor.cstd.app.cstd.login.CountryCodes;

/**
 * 国别代码转名称（不区分大小写，未知代码原样返回小写）
 */
public class CountryNameUtil {

    public static String getCountryName(String code) {
        return CountryCodes.INSTANCE.getDisplayName(code);
    }
}
