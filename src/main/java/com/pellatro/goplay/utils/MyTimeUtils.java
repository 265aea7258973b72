/*
 * Formats timestamps with TimeUtils patterns and does month arithmetic on dash-separated yyyy-MM
 * strings. The month helpers split on '-' and parse the first two parts as year and month, so the
 * input must begin with a numeric year and month or parseInt throws. getRequestDate turns a month
 * into its first-day and last-day strings by parsing the first of the next month and stepping back
 * one day.
 */
package com.pellatro.goplay.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;

public class MyTimeUtils {
    /**
     * One day in milliseconds: 86,400,000.
     */
    public static long DayTime = 60 * 60 * 24 * 1000L;


    public static String getMissTime(Long startMils, Long endMils) {
        String str = TimeUtils.millis2String(startMils, "yyyy年MM月dd日") + "~" + TimeUtils.millis2String(endMils, "yyyy年MM月dd日");
        return str;
    }

    public static String getClassTime(Long seconds) {
        // Takes seconds, not milliseconds.
        return TimeUtils.millis2String(seconds * 1000, "yyyy年MM月dd日");
    }

    public static String getCardTime(String dateStr) {
        return TimeUtils.millis2String(TimeUtils.date2Millis(TimeUtils.string2Date(dateStr, "yyyy-MM-dd")), "yyyy年MM月dd日");
    }


    public static String mils2Str(long mils) {
        return TimeUtils.millis2String(mils, "yyyy-MM");
    }

    public static String mils2Str_yyyy_MM_dd(long mils) {
        return TimeUtils.millis2String(mils, "yyyy-MM-dd");
    }

    public static String mils2DatStr(long mils) {
        return TimeUtils.millis2String(mils, "dd");
    }

    /**
     * 毫秒转换为 分:秒 格式
     */
    public static String getTimeStr(long mils) {
        long seconds = (mils) / 1000;
        int min = (int) (seconds / 60);
        int seco = (int) (seconds % 60);
        return min + ":" + (seco < 10 ? "0" + seco : seco + "");
    }


    public static int getDayCount(String dateStr) {
        int year = Integer.parseInt(dateStr.split("-")[0]);
        int month = Integer.parseInt(dateStr.split("-")[1]);
        // Any year divisible by 4 counts as leap; month values outside 1 to 12 fall through to 30.
        boolean isLeapYear = (year % 4) == 0 ? true : false;
        if (month == 1 || month == 3 || month == 5 || month == 10 || month == 12 || month == 7 || month == 8) return 31;
        else if (month == 2) return isLeapYear ? 29 : 28;
        else return 30;


    }


    /**
     * isLast true steps back one month and false steps forward, carrying the year: 2024-01 back
     * gives 2023-12, and 2024-12 forward gives 2025-01, with the month zero-padded.
     */
    public static String getNextMonthStr(String dateStr, boolean isLast) {
        int year = Integer.parseInt(dateStr.split("-")[0]);
        int month = Integer.parseInt(dateStr.split("-")[1]);
        if (isLast) {
            if (month == 1) {
                year = year - 1;
                month = 12;
            } else {
                month = month - 1;
            }
        } else {
            if (month == 12) {
                year = year + 1;
                month = 1;
            } else {
                month = month + 1;
            }
        }
        return year + "-" + (month < 10 ? "0" : "") + month;
    }


    /**
     * Returns the day count of the month after the given one; for example, 2024-01 gives February
     * 2024, which has 29 days.
     */
    public static int getLastDayCount(String dateStr) {

        int year = Integer.parseInt(dateStr.split("-")[0]);
        int month = Integer.parseInt(dateStr.split("-")[1]);
        if (month == 12) {
            year = year + 1;
            month = 1;
        } else {
            month = month + 1;
        }
        return getDayCount(year + "-" + month);

    }


    public static String[] getRequestDate(String dateStr) {
        int year = Integer.parseInt(dateStr.split("-")[0]);
        int month = Integer.parseInt(dateStr.split("-")[1]);
        String sTime = dateStr + "-01";
        if (month == 12) {
            year = year + 1;
            month = 1;
        } else {
            month = month + 1;
        }
        // For example, 2024-02 builds 2024-3-01, subtracts one day and formats the result as
        // 2024-02-29.
        String eTime = "" + (strData2mils(year + "-" + month + "-01") - DayTime);
        eTime = MyTimeUtils.mils2Str_yyyy_MM_dd(Long.parseLong(eTime));
        return new String[]{sTime, eTime};
    }

    /**
     * Numeric date fields accept fewer digits than the pattern, so the unpadded month from
     * getRequestDate still matches yyyy-MM-dd; the parsed value is also logged.
     */
    public static Long strData2mils(String dateStr) {
        Date date = TimeUtils.string2Date(dateStr, "yyyy-MM-dd");
        LogUtils.d("strData" + dateStr, "mils=" + TimeUtils.date2Millis(date));
        return TimeUtils.date2Millis(date);
    }

    /**
     * This overload is chosen for int arguments and formats minutes as zero-padded hours and
     * minutes, so 125 gives 02 : 05; a long argument picks the yyyy-MM version instead.
     */
    public static String mils2Str(int minLeft) {
        int hour = minLeft / 60;
        int mi = minLeft % 60;
        return (hour < 10 ? "0" + hour : hour + "") + " : " + (mi < 10 ? "0" + mi : mi + "");
    }


}
