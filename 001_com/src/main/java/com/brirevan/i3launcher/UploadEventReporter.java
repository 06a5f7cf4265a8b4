/*
 * Records events about the upload pipeline itself through the same collection path as other data.
 * Each static method turns its arguments into strings in a HashMap and wraps the map in a
 * TimedEvent with a fixed function name. It then hands the event to BigDataAgent's addEvent.
 * Numbers and booleans become decimal and true or false strings. A null string argument is stored
 * as a null map value, which HashMap allows.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;

public class UploadEventReporter {

    /**
     * Stores reportMode and usedWakelock as strings alongside the trigger reason.
     */
    public static void logUploadStart(String triggerReason, int reportMode, boolean usedWakelock) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_tag", triggerReason);
        eventContents.put("report_mode", String.valueOf(reportMode));
        eventContents.put("wakelock_held", String.valueOf(usedWakelock));

        // functionName is set directly as a field, while the extras go through setExtras.
        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_started";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * Uses the same wakelock_held and wakelock_held_time keys as logUploadNext, so the two events
     * can be read side by side.
     */
    public static void logUploadFinished(String reason, boolean isWakeLockHeld, long wakelockHeldDuration) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_finished_reason", reason);
        eventContents.put("wakelock_held", String.valueOf(isWakeLockHeld));
        eventContents.put("wakelock_held_time", String.valueOf(wakelockHeldDuration));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_finished";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * upload_count carries uploadTimes and data_count carries resultSize.
     */
    public static void logUploadNext(String triggerReason, int uploadTimes, int resultSize, boolean isWakelockHeld, long wakelockHeldTime) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_tag", triggerReason);
        eventContents.put("upload_count", String.valueOf(uploadTimes));
        eventContents.put("data_count", String.valueOf(resultSize));
        eventContents.put("wakelock_held", String.valueOf(isWakelockHeld));
        eventContents.put("wakelock_held_time", String.valueOf(wakelockHeldTime));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_next";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * The parameters map to keys crosswise: uploadCount goes to uploaded_data_count, and
     * uploadTime goes to upload_count.
     */
    public static void logUploadSuccess(long duration, int uploadCount, int uploadTime, int dataSize, long dbSize) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_spent_time", String.valueOf(duration));
        eventContents.put("uploaded_data_count", String.valueOf(uploadCount));
        eventContents.put("upload_count", String.valueOf(uploadTime));
        eventContents.put("data_count", String.valueOf(dataSize));
        eventContents.put("db_count", String.valueOf(dbSize));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_success";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * Sends the same five fields as logUploadSuccess under a different function name, so consumers
     * can tell the two outcomes apart by the name alone.
     */
    public static void logUploadSuccessDeleteFailed(long duration, int uploadCount, int uploadTime, int dataSize, long dbSize) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_spent_time", String.valueOf(duration));
        eventContents.put("uploaded_data_count", String.valueOf(uploadCount));
        eventContents.put("upload_count", String.valueOf(uploadTime));
        eventContents.put("data_count", String.valueOf(dataSize));
        eventContents.put("db_count", String.valueOf(dbSize));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_success_but_delete_from_db_failed";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * uploadTimes is stored under uploaded_data_count, not under upload_count as in the other
     * methods.
     */
    public static void logUploadFailed(String errorMessage, int uploadTimes) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_failed_reasson", errorMessage);
        eventContents.put("uploaded_data_count", String.valueOf(uploadTimes));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_failed";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * Stores reportMode as a decimal string next to the trigger reason.
     */
    public static void logUploadTrigger(String triggerReason, int reportMode) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_trigger_reasson", triggerReason);
        eventContents.put("report_mode", String.valueOf(reportMode));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_trigger";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * Stores the stop reason together with reportMode, under the same key as logUploadTrigger uses
     * for it.
     */
    public static void logUploadStopped(String stoppedReason, int reportMode) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("upload_stopped_reasson", stoppedReason);
        eventContents.put("report_mode", String.valueOf(reportMode));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_upload_stopped";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

    /**
     * delete_result is the string true only when both sizes are equal. Example: 40 and 40 give
     * true, while 40 and 25 give false.
     */
    public static void logDeleteBeforeUpload(final int lastDeleteFailedSize, final int currentDeleteSize) {
        HashMap<String, String> eventContents = new HashMap<>();
        eventContents.put("last_delete_failed_size", String.valueOf(lastDeleteFailedSize));
        eventContents.put("delete_count", String.valueOf(currentDeleteSize));
        eventContents.put("delete_result", String.valueOf(lastDeleteFailedSize == currentDeleteSize));

        TimedEvent ev = new TimedEvent();
        ev.functionName = "bigdata_delete_from_db_before_upload";
        ev.setExtras(eventContents);
        BigDataAgent.getInstance().addEvent(ev);
    }

}
