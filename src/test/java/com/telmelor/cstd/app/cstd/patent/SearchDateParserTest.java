/*
 * Checks that SearchDateParser turns 4-, 6- or 8-digit date text into a yyyymmdd int. A start date
 * becomes the first day of its year or month, and an end date becomes the last day, but never a
 * day later than today. Mode 3 returns the digits unchanged. Bad input returns -1 and shows a
 * toast.
 */
package com.telmelor.cstd.app.cstd.patent;

import static org.junit.Assert.assertEquals;

import com.telmelor.cstd.lib.base.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchDateParserTest {

    /**
     * A new parser is built for each call, so no state carries over from one assertion to the
     * next.
     */
    private static int parse(String date, int mode, boolean isStart) {
        return new SearchDateParser(date, mode, isStart).parse();
    }

    /**
     * Refusals are always checked as a mode 0 start date, and the toast must be the latest one
     * shown, so a check can pass only on a toast that its own input raised.
     */
    private static void assertRefused(String date, String toast) {
        assertEquals(-1, parse(date, 0, true));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yearsAndMonthsOpenOnTheirFirstAndCloseOnTheirLastDay() {
        assertEquals(20000101, parse("2000", 0, true));
        assertEquals(20001231, parse("2000", 2, false));
        // February 2000 ends on the 29th because 2000 is a leap year; the 2019 case below ends on
        // the 28th.
        assertEquals(20000229, parse("200002", 0, false));
        assertEquals(20190228, parse("201902", 1, false));
        String today = DateUtil.getToday();
        // A period that contains today ends on today, not on the period's last day.
        assertEquals(Integer.parseInt(today), parse(today.substring(0, 4), 0, false));
        assertEquals(Integer.parseInt(today), parse(today.substring(0, 6), 0, false));
    }

    @Test
    public void singleDateModeKeepsTheInputsPrecision() {
        assertEquals(2019, parse("2019", 3, true));
        assertEquals(201902, parse("201902", 3, false));
        assertEquals(20190215, parse("20190215", 3, true));
    }

    @Test
    public void badDatesAreRefusedWithAToast() {
        assertRefused("201", "日期位数错误");
        assertRefused("1959", "时间不能早于19600101");
        // Next year is refused because it is after today, even though its digit count and range
        // are valid.
        assertRefused(String.valueOf(Integer.parseInt(DateUtil.getToday().substring(0, 4)) + 1), "不能大于当前日");
        assertRefused("201913", "月份或日期错误");
        // 2019 is not a leap year, so the 29th of February is treated as a bad month or day.
        assertRefused("20190229", "月份或日期错误");
        assertRefused("20190100", "月份或日期错误");
        // A full date just before the lower bound is refused the same way a bare year is.
        assertRefused("19591231", "时间不能早于19600101");
    }
}
