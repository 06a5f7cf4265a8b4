package com.brirevan.i3launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：当前时间、耗时、时间格式化
 */
public class TimeUtil2 {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 从 start 起经过的毫秒数
     */
    public static long getElapsedTime(long start) {
        return System.currentTimeMillis() - start;
    }

    /**
     * 从 start 起经过的时间，文字形式，如 "120ms"
     */
    public static String getElapsed(long start) {
        return getElapsedTime(start) + "ms";
    }

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 值为毫秒时间戳时格式化为 yyyy-MM-dd HH:mm:ss，其他值原样返回
     */
    public static String format(String value) {
        if (value == null) {
            return null;
        }
        try {
            return formatTime(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
