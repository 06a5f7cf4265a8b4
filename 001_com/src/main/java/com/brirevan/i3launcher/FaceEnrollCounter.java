/*
 * Counts passing frames toward a fixed target. FaceEnrollClient records each good frame, resets
 * the count on any rejection, and enrolls once reachedRequiredCount is true.
 */
package com.brirevan.i3launcher;

/**
 * 人脸匹配成功计数器
 */
class FaceEnrollCounter {

    private static final String TAG = "FaceEnrollCounter";

    private       int successCount    = 0;

    private final int requiredCount;

    public FaceEnrollCounter(int requiredCount) {
        this.requiredCount = requiredCount;
    }

    public void recordSuccess() {
        successCount ++;
        UnlockLog.info(TAG, "successCheck: current success count: " + successCount);
    }

    public void resetSuccessCount() {
        successCount = 0;
        UnlockLog.info(TAG, "resetSuccessCount: reset success count.");
    }

    public boolean reachedRequiredCount() {
        return successCount >= requiredCount;
    }

}
