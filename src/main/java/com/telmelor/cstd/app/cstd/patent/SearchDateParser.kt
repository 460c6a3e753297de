/*
 * Checks a typed date of 4, 6 or 8 digits and turns it into an Int. Each mode except 3 returns
 * yyyyMMdd; mode 3 keeps the precision of the input. Any rejection shows a toast and returns -1.
 * Today's date is formatted once at construction and split into the bounds used by the checks.
 * isStart chooses the first or the last day when only a year or a month is given.
 */
package com.telmelor.cstd.app.cstd.patent

import com.hjq.toast.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A mode outside 0..3 makes parse return -1. isStart defaults to true, the start of a range.
 */
class SearchDateParser constructor(private val timeStr: String, mode: Int, val isStart: Boolean = true) {

    /**
     * Starts at -1 and is set from the constructor argument in init.
     */
    private var mode = -1
    private val length = timeStr.length
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINESE)
    /**
     * Captured once, so an instance kept across midnight keeps comparing against the day it was
     * built.
     */
    private val today = dateFormat.format(Date())
    private val currentYear = today.substring(0, 4).toInt()
    private val currentMonth = today.substring(4, 6).toInt()
    private val currentDay = today.substring(6, 8).toInt()
    private val currentYearMonth = today.substring(0, 6).toInt()

    init {
        this.mode = mode
    }

    private fun daysInMonth(year: Int, month: Int): Int = when (month) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        // Gregorian leap rule: 2024 and 2000 give 29, and 1900 gives 28. A month outside 1..12
        // gives 0.
        2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
        else -> 0
    }

    /**
     * Examples: "2019" gives 20190101 as a start and 20191231 as an end. The current year as an
     * end gives today, so the range never reaches the future. Years after this year or before 1960
     * show a toast and fall through to -1.
     */
    private fun parseYear(): Int {
        if (timeStr.toInt() > currentYear) {
            ToastUtils.show("不能大于当前日")
        } else if (timeStr.toInt() < 1960) {
            ToastUtils.show("时间不能早于19600101")
        } else if (timeStr.toInt() == currentYear) {
            return if (isStart)
                (timeStr + "0101").toInt()
            else
                today.toInt()
        } else {
            return if (isStart)
                (timeStr + "0101").toInt()
            else
                (timeStr + "1231").toInt()
        }
        return -1
    }

    /**
     * Examples: "202002" gives 20200201 as a start and 20200229 as an end, because 2020 is a leap
     * year. The current month as an end gives today.
     */
    private fun parseYearMonth(): Int {
        val year = timeStr.substring(0, 4).toInt()
        val month = timeStr.substring(4, 6).toInt()
        if (isValidMonth(month)) {
            return when {
                timeStr.toInt() > currentYearMonth ->
                    ToastUtils.show("不能大于当前日").run { -1 }
                timeStr.toInt() < 196001 ->
                    ToastUtils.show("时间不能早于19600101").run { -1 }
                timeStr.toInt() == currentYearMonth ->
                    if (isStart)
                        (timeStr + "01").toInt()
                    else
                        today.toInt()
                else -> {
                    var days = daysInMonth(year, month)
                    if (days > 0) {
                        if (isStart)
                            (timeStr + "01").toInt()
                        else
                            (timeStr + days).toInt()
                    } else
                        -1
                }
            }
        } else {
            ToastUtils.show("月份或日期错误")
            return -1
        }
    }

    /**
     * Example: "20200230" passes the month check but day 30 is outside 1..29, so it shows a toast
     * and returns -1.
     */
    private fun parseFullDate(): Int {
        val year = timeStr.substring(0, 4).toInt()
        val month = timeStr.substring(4, 6).toInt()
        val day = timeStr.substring(6, 8).toInt()
        return if (isValidMonth(month)) {
            val days = daysInMonth(year, month)
            if (day in 1..days) {
                return when {
                    timeStr.toInt() > today.toInt() -> ToastUtils.show("不能大于当前日").run { -1 }
                    timeStr.toInt() < 19600101 -> ToastUtils.show("时间不能早于19600101").run { -1 }
                    else -> timeStr.toInt()
                }
            } else {
                ToastUtils.show("月份或日期错误")
                -1
            }
        } else {
            ToastUtils.show("月份或日期错误")
            -1
        }
    }


    /**
     * In mode 3 the full date is cut back to the input's precision. For example, "202002" becomes
     * 20200201 and then 202002. An 8-digit input stays a full date.
     */
    fun parse(): Int {
        if (isValidLength()) {
            return when (mode) {
                0, 1, 2 ->
                    when (length) {
                        4 -> parseYear()
                        6 -> parseYearMonth()
                        else -> parseFullDate()
                    }
                3 -> {
                    when (length) {
                        6 -> {
                            val full = parseYearMonth()
                            if (full > 0)
                                full.toString().substring(0, 6).toInt()
                            else
                                -1
                        }
                        4 -> {
                            val full = parseYear()
                            if (full > 0)
                                full.toString().substring(0, 4).toInt()
                            else
                                -1
                        }
                        else -> parseFullDate()
                    }
                }
                else -> -1
            }
        } else {
            ToastUtils.show("日期位数错误")
            return -1
        }
    }


    /**
     * Checks only the character count. Whether the text is all digits is left to the parse
     * helpers' toInt calls.
     */
    fun isValidLength() = length == 4 || length == 6 || length == 8

    private fun isValidMonth(c: Int): Boolean = 1 <= c && 12 >= c
}
