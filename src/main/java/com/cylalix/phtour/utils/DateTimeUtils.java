/*
 * Converts between Date and formatted text, and measures the gap between two dates in seconds.
 * Formatting and parsing pick one of a few fixed SimpleDateFormat patterns by an integer style
 * code and create a new formatter on each call, so no formatter is shared between threads. Parse
 * failures are logged and fall back to the current time instead of throwing.
 */
package com.cylalix.phtour.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取系统时间/日期
 */
public class DateTimeUtils {
    // 获取系统时间
    public static Date getDateTimeNow() {
        Date time = new Date();
        return time;
    }
    // yyyyMMddHHmmss = 1,
    // HH:mm:ss =2,
    // yyyy-MM-dd HH:mm:ss:SSS =3,
    // yyyy-MM-dd HH:mm:ss = 4
    public static String Datetime2String(Date datetime, int style) {
        String dateStr = "";
        if (datetime == null) {
            return dateStr;
        }

        switch (style) {
            case 1: {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                dateStr = formatter.format(datetime);
                break;
            }
            case 2: {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                dateStr = formatter.format(datetime);
                break;
            }
            case 3: {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss:SSS");
                dateStr = formatter.format(datetime);
                break;
            }
            case 4: {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                dateStr = formatter.format(datetime);
                break;
            }
            default: {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                dateStr = formatter.format(datetime);
                break;
            }
        }
        return dateStr;
    }
    // yyyyMMddHHmmss = 1,
    // yyyy-MM-dd HH:mm = 2,
    // yyyy-MM-dd HH:mm:ss = 其他
    public static Date ConverToDate(String str, int style) {
        Date date;
        // Empty input and parse failures both yield the current time, because date is preset to
        // now before parsing; callers cannot tell a bad string from the present moment.
        if ("".equals(str))
            date = new Date();
        else {
            date = new Date();
            switch (style) {
                case 1: {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        date = sdf.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2:
                    // sdf is declared in case 2 without braces, so its scope runs to the end of
                    // the switch and the default branch reassigns it instead of declaring it
                    // again.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        date = sdf.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                default: {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        date = sdf.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return date;
    }

    /**
     * 时间差（秒）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param scale     精度
     * @return 相差的秒数
     */
    public static double difDatetime(Date startTime, Date endTime, int scale) {
        // Because of Math.abs the argument order does not matter; e.g. two dates 90,500 ms apart
        // give 90500 / 1000 via MathUtils.div at the requested scale. A null date throws
        // NullPointerException at getTime.
        double ret = MathUtils.div((double) Math.abs(endTime.getTime()
                - startTime.getTime()), 1000, scale);
        return ret;
    }

}
