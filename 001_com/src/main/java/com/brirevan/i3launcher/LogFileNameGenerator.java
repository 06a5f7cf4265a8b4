/*
 * Builds log file names from the monitor type mapped to a level and the local calendar day of the
 * timestamp, so each type gets one file per day.
 */
package com.brirevan.i3launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class LogFileNameGenerator implements FileNameGenerator {

    private static final String SUFFIX = ".xlog";
    /**
     * Reused for every call and emptied first, so no text carries over between names.
     */
    StringBuilder builder = new StringBuilder();
    ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyyMMdd", Locale.US);
        }
    };

    @Override
    public String generateFileName(int level, long timestamp) {
        final SimpleDateFormat dateFormat = this.dateFormat.get();
        dateFormat.setTimeZone(TimeZone.getDefault());
        String date = dateFormat.format(new Date(timestamp));
        final String monitorType = PerformanceMonitor.getInstance().getMonitorTypes().get(level);
        builder.delete(0, builder.length());
        // Produces <type>_<yyyyMMdd>.xlog; two entries of the same level on the same day get the
        // same name.
        builder.append(monitorType).append("_").append(date).append(SUFFIX);
        return builder.toString();
    }

    @Override
    public boolean isSingleFile() {
        // True makes LogFilePrinter work out the name again for every entry instead of reusing the
        // open one.
        return true;
    }

    LogFileNameGenerator() {

    }
}
