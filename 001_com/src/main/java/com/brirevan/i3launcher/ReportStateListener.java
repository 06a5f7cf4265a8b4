/*
 * Callback interface reporting a report's outcome: a success flag and an integer code.
 */
package com.brirevan.i3launcher;

public interface ReportStateListener {
    void onResult(boolean success, int message);
}
