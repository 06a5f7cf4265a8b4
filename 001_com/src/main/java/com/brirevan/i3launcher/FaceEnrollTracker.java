/*
 * Times named tasks and logs the results. start records a task's start time, each recordLap logs
 * the milliseconds since the previous lap or the start, and end logs the total since the start and
 * forgets the task. All state lives in one static HashMap keyed by task name, so a name tracks
 * only one run at a time and timers are shared across the whole process; the map has no locking of
 * its own. Laps and ends for a name that was never started, or was already ended, are ignored. The
 * string constants are the task and lap names callers pass in.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.Map;

public class FaceEnrollTracker {

    /**
     * Task names are the map keys, so constants holding equal strings name the same timer.
     */
    public static String taskFaceDataImport = "FACE_DATA_IMPORT";
    public static String taskCreateFaceFolder = "CREATE_FACE_FOLDER";
    public static String taskSaveRestoreData = "SAVE_RESTORE_DATA";
    public static String taskSaveFaceFeature = "SAVE_FACE_FEATURE";
    public static String taskCreateFaceData = "CREATE_FACE_DATA";
    public static String taskSaveFaceInfo = "SAVE_FACE_INFO";
    public static String taskLoadFaceFeature = "LOAD_FACE_FEATURE";
    public static String taskFaceDataRestore = "FACE_DATA_RESTORE";
    public static String taskGetEnrollFaceImage = "GET_ENROLL_FACE_IMAGE";

    public static String taskFaceRecognize = "FACE_RECOGNIZE";
    public static String taskUpdateFace = "UPDATE_FACE";
    public static String taskFaceCompare = "FACE_COMPARE";
    public static String taskNv21ToBitmap = "NV21_TO_BITMAP";
    public static String taskCalculateImageLuma = "CALCULATE_IMAGE_LUMA";
    public static String taskFaceDetect = "FACE_DETECT";
    public static String taskFasAndRecognize = "FAS_AND_RECOGNIZE";
    public static String taskCheckFas = "CHECK_FAS";
    public static String taskCalFaceFeatureConfidence = "CAL_FACE_FEATURE_CONFIDENCE";

    public static String taskCheckUnlockResult = "CHECK_UNLOCK_RESULT";

    public static String taskDetectBestFace = "DETECT_BEST_FACE";
    /**
     * Holds the same string as taskCalculateImageLuma, so starting either one replaces the other's
     * running record.
     */
    public static String taskCalculateImageLumaUnlock = "CALCULATE_IMAGE_LUMA";
    public static String taskRotationBitmap = "ROTATION_BITMAP";
    public static String taskSdkFaceDetect = "SDK_FACE_DETECT";
    public static String taskBackLightCheck = "BACK_LIGHT_CHECK";
    public static String taskBackLightEnhance = "BACK_LIGHT_ENHANCE";
    public static String taskBackLightSdkFaceDetect = "BACK_LIGHT_SDK_FACE_DETECT";
    public static String taskSdkInit = "SDK_INIT";
    public static String taskFaceAntiSpoofing = "FACE_ANTI_SPOOFING";
    /**
     * Same string as taskFaceRecognize and taskFaceRecognizeEnroll, so all three share one timer.
     */
    public static String taskFaceRecognizeUnlock = "FACE_RECOGNIZE";
    public static String taskFaceAlign = "FACE_ALIGN";
    public static String taskFaceFeature = "FACE_FEATURE";
    public static String taskDeleteAllFace = "DELETE_ALL_FACE";
    public static String taskSdkRelease = "SDK_RELEASE";

    // SDK 初始化的各阶段
    public static String taskInitDataFolderFinish = "INIT_DATA_FOLDER_FINISH";
    /**
     * FaceSdkBuilder logs these as laps of taskSdkInit, so each lap's time covers only the phase
     * since the previous one.
     */
    public static String taskCreateThreadPoolFinish = "CREATE_THREAD_POOL_FINISH";
    public static String taskBindThreadPoolFinish = "BIND_THREAD_POOL_FINISH";
    public static String taskInitClientFinish = "INIT_CLIENT_FINISH";
    public static String taskBindClientFinish = "BIND_CLIENT_FINISH";
    public static String taskInitFaceFeatureFinish = "INIT_FACE_FEATURE_FINISH";


    public static String taskRecognizeClientInit = "RECOGNIZE_CLIENT_INIT";
    public static String taskDetectSdkInit = "DETECT_SDK_INIT";
    public static String taskRecognizeSdkInit = "RECOGNIZE_SDK_INIT";
    public static String taskAlignSdkInit = "ALIGN_SDK_INIT";
    public static String taskFasSdkInit = "FAS_SDK_INIT";

    public static String taskFaceEnroll = "FACE_ENROLL";
    /**
     * Equal to taskNv21ToBitmap, and the next line equals taskFaceDetect, so the enroll and
     * recognize runs of these steps share timers.
     */
    public static String taskNv21ToBitmapEnroll = "NV21_TO_BITMAP";
    public static String taskFaceDetectEnroll = "FACE_DETECT";
    public static String taskCheckFaceNum = "CHECK_FACE_NUM";
    public static String taskCheckFaceQualityFinish = "CHECK_FACE_QUALITY_FINISH";

    public static String taskFaceRecognizeEnroll = "FACE_RECOGNIZE";
    public static String taskFaceDataEnroll = "FACE_DATA_ENROLL";
    public static String taskFaceQualityCheck = "FACE_QUALITY_CHECK";
    public static String taskPrepareData = "PREPARE_DATA";

    public static String taskFaceConfidence = "FACE_CONFIDENCE";
    public static String taskFaceOffset = "FACE_OFFSET";
    public static String taskFaceRatio = "FACE_RATIO";
    public static String taskFaceLuma = "FACE_LUMA";
    public static String taskFacePose = "FACE_POSE";



    // 录入/识别流程各任务与阶段（begin/step/end 使用）
    public static final String ADD_FACE_INFO = "ADD_FACE_INFO";
    public static final String CHECK_ANGLE = "CHECK_ANGLE";
    public static final String CHECK_CONFIDENCE = "CHECK_CONFIDENCE";
    public static final String CHECK_FACE_QUALITY = "CHECK_FACE_QUALITY";
    public static final String CHECK_LUMA = "CHECK_LUMA";
    public static final String CHECK_OFFSET = "CHECK_OFFSET";
    public static final String CHECK_QUALITY = "CHECK_QUALITY";
    public static final String CHECK_RATIO = "CHECK_RATIO";
    public static final String ENROLL_DONE = "ENROLL_DONE";
    public static final String ENROLL_FACE = "ENROLL_FACE";
    public static final String ENROLL_FEATURE = "ENROLL_FEATURE";
    public static final String EXTRACT_FEATURE = "EXTRACT_FEATURE";
    public static final String FIND_BEST_FACE = "FIND_BEST_FACE";
    public static final String FINISH_ENROLL = "FINISH_ENROLL";
    public static final String HANDLE_ENROLL = "HANDLE_ENROLL";
    public static final String LOAD_FEATURE = "LOAD_FEATURE";
    public static final String LOAD_IMAGE = "LOAD_IMAGE";
    public static final String QUALITY_PASSED = "QUALITY_PASSED";
    public static final String RECOGNIZE_FACES = "RECOGNIZE_FACES";
    public static final String RESTORE_FEATURE = "RESTORE_FEATURE";
    public static final String SAVE_FEATURE = "SAVE_FEATURE";
    public static final String SAVE_RESTORE_DATA = "SAVE_RESTORE_DATA";
    public static final String STEP_ALIGNER_INIT = "STEP_ALIGNER_INIT";
    public static final String STEP_ANGLE_DETECT = "STEP_ANGLE_DETECT";
    public static final String STEP_ANGLE_DETECTED = "STEP_ANGLE_DETECTED";
    public static final String STEP_BACKLIGHT_CHECK = "STEP_BACKLIGHT_CHECK";
    public static final String STEP_DETECTOR_INIT = "STEP_DETECTOR_INIT";
    public static final String STEP_DETECT_BEST_FACE = "STEP_DETECT_BEST_FACE";
    public static final String STEP_ENHANCED_DETECTED = "STEP_ENHANCED_DETECTED";
    public static final String STEP_ENHANCE_REGION = "STEP_ENHANCE_REGION";
    public static final String STEP_FAS_INIT = "STEP_FAS_INIT";
    public static final String STEP_INIT = "STEP_INIT";
    public static final String STEP_RECOGNIZER_INIT = "STEP_RECOGNIZER_INIT";
    public static final String STEP_TONE_CHECK = "STEP_TONE_CHECK";
    public static final String UPDATE_FEATURE = "UPDATE_FEATURE";
    public static final String WRITE_FACE_INFOS = "WRITE_FACE_INFOS";
    public static final String YUV_CONVERT = "YUV_CONVERT";

    /**
     * Tag for every UnlockLog line this class writes.
     */
    private static final String logTag = "TimeUnlockLogUtil";

    /**
     * Holds one record per running task name; end removes an entry, and a new start for the same
     * name replaces it.
     */
    private static final Map<String, TaskTimeRecord> taskTimers = new HashMap<>();

    /**
     * Starts or restarts timing for a task; a record still open under this name is discarded
     * without logging its total.
     */
    public static void start(String taskName) {
        TaskTimeRecord record = taskTimers.get(taskName);
        if (record != null) {
            taskTimers.remove(taskName);
        }
        long current = System.currentTimeMillis();
        record = new TaskTimeRecord();
        record.setStartTime(current);
        // lastTime starts equal to startTime, so the first lap measures from the start.
        record.setLastTime(current);
        taskTimers.put(taskName, record);
        UnlockLog.info(logTag, "----------- START ----------- TaskName: " + taskName);
    }

    /**
     * Logs the time since the previous lap (or the start) and moves the mark forward. Example:
     * start at 1000 ms, a lap at 1250 logs 250, then a lap at 1400 logs 150.
     */
    public static void recordLap(String taskName, String lapName) {
        TaskTimeRecord record = taskTimers.get(taskName);
        if (record == null) {
            return;
        }
        long current = System.currentTimeMillis();
        UnlockLog.info(logTag, taskName + " - " + lapName + ": spend time: "
                + (System.currentTimeMillis() - record.getLastTime()));
        record.setLastTime(current);
    }

    /**
     * Alias of start with identical behaviour.
     */
    public static void begin(String taskName) {
        start(taskName);
    }

    /**
     * Alias of recordLap.
     */
    public static void step(String taskName, String lapName) {
        recordLap(taskName, lapName);
    }

    /**
     * Logs the total time since start, not since the last lap: with start at 1000 and end at 1500
     * it logs 500, whatever laps came in between. The record is then removed, so a later step or
     * end for this name does nothing until the name is started again.
     */
    public static void end(String taskName) {
        TaskTimeRecord record = taskTimers.get(taskName);
        if (record == null) {
            return;
        }
        UnlockLog.info(logTag, "------------ END ------------ TaskName: " + taskName + ", TOTAL SPEND TIME: "
                + (System.currentTimeMillis() - record.getStartTime()));
        taskTimers.remove(taskName);
    }

    /**
     * Per-task timestamps in epoch milliseconds: startTime feeds the total at end, and lastTime
     * feeds the next lap's delta. Its private constructor is still callable from the enclosing
     * class.
     */
    static class TaskTimeRecord {

        private long startTime;
        private long lastTime;

        private TaskTimeRecord() {

        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }
    }
}
