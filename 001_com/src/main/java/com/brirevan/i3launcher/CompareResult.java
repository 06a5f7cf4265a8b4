/*
 * Immutable result of comparing two face feature vectors: the match decision, the measured score
 * and the threshold it was judged against, all fixed at construction.
 */
package com.brirevan.i3launcher;

public class CompareResult {

    /**
     * 是否是同一个人
     */
    private boolean same;

    /**
     * 特征比较值
     */
    private float confidence;

    /**
     * 阈值
     */
    private float threshold;

    /**
     * confidence holds either a Euclidean distance (lower means closer) or a cosine similarity
     * (higher means closer), depending on the compare type the caller used.
     */
    public CompareResult(boolean same, float confidence, float threshold) {
        this.same = same;
        this.confidence = confidence;
        this.threshold = threshold;
    }

    public boolean isSame() {
        return same;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getThreshold() {
        return threshold;
    }

    @Override
    public String toString() {
        return "CompareResult{" +
                "isSame=" + same +
                ", confidence=" + confidence +
                ", threshold=" + threshold +
                '}';
    }
}
