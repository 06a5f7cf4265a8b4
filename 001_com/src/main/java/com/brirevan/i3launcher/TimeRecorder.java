package com.brirevan.i3launcher;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸解锁各阶段耗时记录：start 开始一个任务计时，record 记下距上一次标记的耗时，end 输出任务总耗时。
 * 没有 start 过的任务在第一次 record 时开始计时。
 */
public class TimeRecorder {

    private static final String TAG = "TimeRecorder";

    public static final String COMPARE = "compare";
    public static final String COMPARE_YUV_TO_BITMAP = "yuvToBitmap";
    public static final String COMPARE_IMAGE_LUMA = "imageLuma";
    public static final String COMPARE_DETECT_FACE = "detectFace";
    public static final String COMPARE_WAIT_TASKS = "waitTasks";
    public static final String COMPARE_CHECK_FAS = "checkFas";
    public static final String COMPARE_FACE_FEATURE = "faceFeature";
    public static final String COMPARE_UNLOCK_RESULT = "unlockResult";

    public static final String RECOGNIZE_TASK = "recognizeTask";
    public static final String RECOGNIZE_CROP_FACE = "cropFace";
    public static final String RECOGNIZE_EXTRACT_FEATURE = "extractFeature";

    public static final String FAS_TASK = "fasTask";

    /** 任务名 -> {开始时间, 上一次标记时间} */
    private static final Map<String, long[]> MARKS = new HashMap<>();

    public static synchronized void start(String task) {
        long now = SystemClock.elapsedRealtime();
        MARKS.put(task, new long[]{now, now});
    }

    public static synchronized void record(String task, String step) {
        long now = SystemClock.elapsedRealtime();
        long[] marks = MARKS.get(task);
        if (marks == null) {
            MARKS.put(task, new long[]{now, now});
            Logger.debug(TAG, task + "." + step + " start");
            return;
        }
        Logger.debug(TAG, task + "." + step + " cost " + (now - marks[1]) + "ms");
        marks[1] = now;
    }

    public static synchronized void end(String task) {
        long[] marks = MARKS.remove(task);
        if (marks == null) {
            return;
        }
        Logger.debug(TAG, task + " total cost " + (SystemClock.elapsedRealtime() - marks[0]) + "ms");
    }
}
