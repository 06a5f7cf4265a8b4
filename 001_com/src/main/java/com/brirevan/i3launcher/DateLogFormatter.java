/*
 * Formats a log line as a millisecond timestamp, the monitor type name looked up by level, the tag
 * and the message, joined by slashes and a full-width colon. The three-argument form stamps the
 * current time.
 */
package com.brirevan.i3launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateLogFormatter implements SimpleLogFormatter, TimedLogFormatter {

    /**
     * One SimpleDateFormat per thread, because that class keeps mutable parsing state and is not
     * thread-safe.
     */
    ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };


    DateLogFormatter() {

    }

    @Override
    public CharSequence format(long timestamp, int level, String tag, String line) {
        final SimpleDateFormat simpleDateFormat = dateFormat.get();
        // Reset on every call so that a changed device default time zone applies to the next line.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        final String date = simpleDateFormat.format(new Date(timestamp));

        final StringBuilder builder = new StringBuilder();
        // If the level lookup returns null, StringBuilder writes the text "null" in the type
        // position.
        builder.append(date).append("/").append(PerformanceMonitor.getInstance().getMonitorTypes().get(level)).append("/")
                .append(tag).append("：").append(line);

        return builder.toString();
    }

    @Override
    public CharSequence format(int level, String tag, String line) {
        return format(System.currentTimeMillis(), level, tag, line);
    }
}
