package com.brirevan.i3launcher;

/**
 * 时长(毫秒)转成便于阅读的文字，例如 3723004 -> "1h2m3s4ms"，0 -> "0ms"，负值带"-"
 */
public final class PeriodFormatter {

    private PeriodFormatter() {
    }

    public static String format(long millis) {
        StringBuilder builder = new StringBuilder();
        if (millis < 0) {
            builder.append('-');
            millis = -millis;
        }
        long days = millis / 86400000L;
        long hours = millis / 3600000L % 24;
        long minutes = millis / 60000L % 60;
        long seconds = millis / 1000L % 60;
        long ms = millis % 1000;
        if (days > 0) {
            builder.append(days).append('d');
        }
        if (hours > 0) {
            builder.append(hours).append('h');
        }
        if (minutes > 0) {
            builder.append(minutes).append('m');
        }
        if (seconds > 0) {
            builder.append(seconds).append('s');
        }
        if (ms > 0 || millis == 0) {
            builder.append(ms).append("ms");
        }
        return builder.toString();
    }
}
