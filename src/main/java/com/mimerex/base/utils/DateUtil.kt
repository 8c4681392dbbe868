/*
 * Formats and parses date strings with SimpleDateFormat, and each call builds its own formatter in
 * the default locale and time zone. When parsing fails, the conversion methods return an empty
 * string, compareDate returns 0 and dateDiffNow returns its input, while getCountDownDate lets
 * ParseException through. The relative-time and countdown methods measure against now(), reparsed
 * to whole seconds.
 */
package com.mimerex.base.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     */
    fun now(): String {
        val timeStamp = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(timeStamp))
    }

    /**
     * 获取当前时间 自定格式
     */
    fun nowFormat(f: String): String {
        val timeStamp = System.currentTimeMillis()
        val sdf = SimpleDateFormat(f)
        return sdf.format(Date(timeStamp))
    }

    /**
     * date 时间转string yyyy-MM-dd
     */
    fun parseDate(date: String, format: String = "yyyy-MM-dd"): String {
        try {
            val sdf = SimpleDateFormat(format)
            // Parses and formats with the same pattern, so the input comes back rewritten in that
            // pattern.
            return sdf.format(sdf.parse(date))
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * date 时间转string 自定格式
     */
    fun parseDateFormat(date: String, oldFormat: String, newFormat: String): String {
        try {
            val sdf = SimpleDateFormat(oldFormat)
            return SimpleDateFormat(newFormat).format(sdf.parse(date))
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 获取日期的 yyyy-MM-dd HH:mm:ss
     */
    fun getDateFormat(millisecond: Long, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        val timeStamp = millisecond
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date(timeStamp))
    }

    /**
     * date 日期1 > 日期2 return 1  等于 return 0  日期1 < 日期2 return -1
     * return 1 则d1 晚于 d2
     */
    fun compareDate(d1: String, d2: String): Int {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val startTime = sdf.parse(d1)
            val endTime = sdf.parse(d2)
            // Only the yyyy-MM-dd prefix is parsed, so times of day are ignored. A parse failure
            // returns 0, the same as for equal dates.
            if (startTime.time > endTime.time) {
                return 1
            } else if (startTime.time < endTime.time) {
                return -1
            } else {
                return 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * date时间距离当前时间
     */
    fun dateDiffNow(dt: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val time = sdf.parse(dt)
            // Reparsing now() cuts the current time to whole seconds, the same precision as dt.
            val diff = sdf.parse(now()).time - time.time
            val seconds = diff / 1000
            val minute = diff / (60 * 1000)
            val hours = diff / (60 * 60 * 1000)
            val day = diff / (24 * 60 * 60 * 1000)
            // The first unit under its limit wins: a diff of 5400000 ms is 5400 s, then 90
            // minutes, then 1 hour, so the hours label is shown. From 7 days on, dt is returned
            // unchanged.
            return when {
                seconds < 60 -> "${seconds}秒前"
                minute < 60 -> "${minute}分钟前"
                hours < 24 -> "${hours}小时前"
                day < 7 -> "${day}天前"
                else -> dt
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return dt
        }
    }

    /**
     * date时间距离当前时间 相差dt 秒
     */
    @Throws(ParseException::class)
    fun getCountDownDate(dt: Long): String {
        // dt is epoch seconds, and sec is the number of seconds left until it. For example, 90061
        // gives 1 day, 1 hour, 1 minute and 1 second, with no zero padding.
        val sec = dt - (SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now()).time / 1000)
        val days = sec / (60 * 60 * 24)
        val hours = (sec % (60 * 60 * 24)) / (60 * 60)
        val minute = (sec % (60 * 60)) / 60
        val seconds = sec % 60
        return "${days}天${hours}:${minute}:${seconds}"
    }

}
