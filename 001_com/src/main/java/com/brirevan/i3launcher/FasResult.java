/*
 * Mutable holder for a liveness decision with its score and threshold. The no-arg constructor
 * leaves false and zeros until the setters fill them; the three-argument constructor sets all of
 * them at once.
 */
package com.brirevan.i3launcher;

public class FasResult {

    private boolean live;

    private float confidence;

    private float threshold;

    public FasResult() {
    }

    public FasResult(boolean live, float confidence, float threshold) {
        this.live = live;
        this.confidence = confidence;
        this.threshold = threshold;
    }

    /**
     * The live flag is stored as given and never recomputed from confidence and threshold, so
     * separate setter calls can leave the three out of step.
     */
    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        return "FasResult{" +
                "isLive=" + live +
                ", confidence=" + confidence +
                ", threshold=" + threshold +
                '}';
    }
}
