/*
 * Static-only holder; the private constructor prevents instances from being created.
 */
package com.brirevan.i3launcher;

public final class ReportUtils {

    private ReportUtils() {
    }
}
