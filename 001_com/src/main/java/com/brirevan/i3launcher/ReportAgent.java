/*
 * Static entry points for reporting: each method checks for an application context and then hands
 * off to the ReportController singleton. startReport and reportOnStart clear the stop flag so that
 * the following upload is not refused, and cancelReport sets it. reportData leaves the flag as it
 * is.
 */
package com.brirevan.i3launcher;

public class ReportAgent {

    private static final String TAG = "ReportAgent";

    public static void report(int type) {
        // Uses the batch size configured in ReportConfig.
        startReport(type, ReportConfig.getReportBatchSize());
    }

    public static void startReport(int type, int batchSize) {
        if (AppContext.isApplicationNull()) {
            if (DebugConfig.enabled) {
                Logger.debug(TAG, "上下文为空");
            }
            return;
        }

        ReportController.getInstance().setStopReport(false);
        ReportAgent.reportData(type, batchSize);
    }

    public static void cancelReport(String reason) {
        Logger.warning(TAG, "bigdata cancel report,reason = " + reason);
        ReportController.getInstance().setStopReport(true);
    }

    public static boolean isReportStopped() {
        return ReportController.getInstance().getStopReport();
    }

    /**
     * The stop flag is not cleared here, so after cancelReport this call ends without uploading.
     */
    public static void reportData(int type, int batchSize) {
        if (AppContext.isApplicationNull()) {
            if (DebugConfig.enabled) {
                Logger.debug(TAG, "上下文为空");
            }
            return;
        }
        ReportController.getInstance().doReport(type, batchSize);
    }

    public static void reportOnStart() {
        if (AppContext.isApplicationNull()) {
            if (DebugConfig.enabled) {
                Logger.debug(TAG, "上下文为空");
            }
            return;
        }

        ReportController.getInstance().setStopReport(false);
        ReportController.getInstance().sendStartupReport();
    }

    private ReportAgent() {
    }

}
