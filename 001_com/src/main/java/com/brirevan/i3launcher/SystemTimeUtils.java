package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.util.TimeZone;

public final class SystemTimeUtils {
    private SystemTimeUtils() {
        throw new UnsupportedOperationException("You can't instantiate SystemTimeUtils");
    }

    /**
     * Short standard-time name of the default zone. If that name is empty or not printable ASCII,
     * it falls back to the raw offset, which ignores daylight saving.
     */
    public static String getTimeZoneName() {
        String name = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (isAsciiPrintable(name)) {
            return name;
        }
        return formatGmtOffset(TimeZone.getDefault().getRawOffset());
    }

    /**
     * Returns true if the string is non-empty and contains only printable ASCII characters or tabs.
     *
     * @param str the string to be examined
     * @return false if str is null, empty or contains other characters
     */
    private static boolean isAsciiPrintable(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Control characters other than tab are rejected, as are DEL (127) and every non-ASCII
            // char.
            if (c < 32 && c != '\t' || c >= 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Formats an offset in milliseconds as GMT+hh:mm
     */
    private static String formatGmtOffset(int offset) {
        // Whole minutes, truncated toward zero. For example, -12600000 ms gives -210 minutes and
        // "GMT-03:30".
        int offsetMinutes = offset / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // 9 chars fits exactly "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        builder.append("GMT");
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        builder.append(':');
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Append a number to a builder, left-padded with zeros to count digits
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads only. A value longer than count is appended in full, not cut.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
