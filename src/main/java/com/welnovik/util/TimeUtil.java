/*
 * Formats dates as strings and computes the next local midnight as epoch milliseconds.
 * getCurrentTime formats the present moment with a caller-given pattern in the default locale, and
 * its no-argument form supplies a fixed date-time pattern. getTimeString formats epoch millis
 * through one shared static yyyy-MM-dd formatter. getTomorrowDate and getTodayDate run identical
 * steps, return the start of the following day, and return 0 if any step throws.
 */
package com.welnovik.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static SimpleDateFormat dateFormat_yyyy_mm_dd=new SimpleDateFormat("yyyy-MM-dd");

    /**
     *传人时间格式，返回当前时间的该格式字符串
     */
    public static String getCurrentTime(String dateFormat) {
        //获取当前系统时间
        Date date = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat, Locale.getDefault());
        String currentTime = sdf.format(date);
        return  currentTime;
    }

    /**
     * @return 获取yyyy-MM-dd  HH:mm:ss的格式
     */
    public static String getCurrentTime() {
        String dateFormat = "yyyy-MM-dd  HH:mm:ss";
       return getCurrentTime(dateFormat);
    }

    /**
     *获取 yyyy-mm-dd格式的日期
     */
    public static String  getTimeString(long timeDate){
        // SimpleDateFormat accepts a Number here and reads it as milliseconds since the epoch, in
        // the default time zone.
        return  dateFormat_yyyy_mm_dd.format(timeDate);
    }

    /**
     * 获取时时间戳
     * @return 获取明天的时间戳
     */
    public static long getTomorrowDate() {
        long   tomorrowDate = 0;
        try {
            /*获取当地时间*/
            Date date = new Date();
            /*扩展时间*/
            SimpleDateFormat sf=new SimpleDateFormat("yyyyMMdd");
            /*对扩展时间格式化*/
            sf.format(date);

            // Moves the present moment forward by 86,400 seconds and drops the sub-second part, so
            // 21:15:30.7 becomes 21:15:30 on the next day.
            long times = date.getTime()/1000 + 60*60*24;
            date.setTime(times*1000);
            String sdf= sf.format(date);
            String  nextDate_2 =sdf.toString();
            System.out.println(nextDate_2);

            // Parsing a day-only string gives midnight local time on that day, so the time of day
            // is discarded.
            Date date2 = sf.parse(nextDate_2);
            long tomorrowDatelong =date2.getTime()/1000;
            // Appending three zeros to the seconds value equals multiplying it by 1000, which
            // yields milliseconds.
            String tomorrowDateStr = String.valueOf(tomorrowDatelong)+"000";
             tomorrowDate= Long.valueOf(tomorrowDateStr);
           Log.e("明天日期的时间戳：", tomorrowDate + "");
        }catch (Exception e){
            Log.e("转换时间出错：",e.toString());
        }
        // Stays 0 if formatting or parsing threw.
        return tomorrowDate;

    }

    /**
     * @return 明天零点的时间戳
     */
    public static long getTodayDate() {
        long todayDate = 0;
        try {
            /*获取当地时间*/
            Date date = new Date();
            /*扩展时间*/
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            /*对扩展时间格式化*/
            sf.format(date);

            // Same steps as getTomorrowDate, so this also returns midnight at the start of the
            // following day.
            long times = date.getTime() / 1000 + 60 * 60 * 24;
            date.setTime(times * 1000);
            String sdf = sf.format(date);
            String nextDate_2 = sdf.toString();
            System.out.println(nextDate_2);

            Date date2 = sf.parse(nextDate_2);
            long tomorrowDatelong = date2.getTime() / 1000;
            String tomorrowDateStr = String.valueOf(tomorrowDatelong) + "000";
            todayDate = Long.valueOf(tomorrowDateStr);
            Log.e("明天日期的时间戳：", todayDate + "");
        } catch (Exception e) {
            Log.e("转换时间出错：", e.toString());
        }
        return todayDate;
    }
}
