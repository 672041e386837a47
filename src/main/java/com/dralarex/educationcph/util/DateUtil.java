/*
 * Turns epoch milliseconds into display strings. Every public method goes through one private
 * formatter, with a fixed pattern and the China locale.
 */
package com.dralarex.educationcph.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具. Every method takes milliseconds since the epoch.
 */
public class DateUtil {

    /**
     * 培训班起止日期，如 2017-03-01
     */
    public static String calendarToPostTimePoint(long time) {
        // Gives the same result as formatDate2. Both format in the device's default time zone, so
        // the same instant can show a different day on a device set to another zone.
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 课程创建日期，如 2017-03-01
     */
    public static String formatDate2(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 消息时间，如 2017-03-01 09:30
     */
    public static String formatDate3(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Locale.CHINA fixes the digits and symbols. The time zone is still the JVM default.
     */
    private static String format(long time, String pattern) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
