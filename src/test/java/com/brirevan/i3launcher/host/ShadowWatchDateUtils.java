package com.brirevan.i3launcher.host;

import android.text.format.DateUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDateUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The watch has one wall clock. Here the app's own code reads the JVM's, and the framework reads
 * Robolectric's, which starts at the epoch; "today" (DateUtils.isToday) is the day of the app's.
 */
@Implements(DateUtils.class)
public class ShadowWatchDateUtils extends ShadowDateUtils {

    @Implementation
    protected static boolean isToday(long when) {
        return LocalDate.now().equals(Instant.ofEpochMilli(when).atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
