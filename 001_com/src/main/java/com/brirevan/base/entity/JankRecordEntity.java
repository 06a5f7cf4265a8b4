/*
 * Serializable value for one jank event: the dropped frame count, fps, and when it happened. It
 * has the same measurements as the trace table, without an id or a date string.
 */
package com.brirevan.base.entity;

import java.io.Serializable;

public class JankRecordEntity implements Serializable {
    private int dropCount;
    private int fps;
    /**
     * Package-private, so code in this package can read it directly as well as through the getter.
     */
    long happendTimeStamp;

    public JankRecordEntity(int dropCount, int fps, long happendTimeStamp) {
        this.dropCount = dropCount;
        this.fps = fps;
        this.happendTimeStamp = happendTimeStamp;
    }

    public int getDropCount() {
        return dropCount;
    }

    public void setDropCount(int dropCount) {
        this.dropCount = dropCount;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public long getHappendTimeStamp() {
        return happendTimeStamp;
    }

    public void setHappendTimeStamp(long happendTimeStamp) {
        this.happendTimeStamp = happendTimeStamp;
    }
}
