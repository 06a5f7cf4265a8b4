/*
 * Holds one set of heartbeat-detection settings (min, max and current heart values, step sizes,
 * stability and failure counts) plus a network tag. It has plain getters and setters and an
 * Android Parcelable form, so an instance can be passed between components or processes.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is how Android rebuilds an instance from that stream. curHeart is left out of the parcel form,
 * so a rebuilt copy holds 0 there, although toString still prints it.
 */
package com.brirevan.im.core.common.config;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectConfig  implements Parcelable {

    /**
     * 默认网络通道
     */
    public static final String DEFAULT_NETWORK_TAG = "default-network-tag";

    /**
     * No setter checks ranges, so nothing keeps minHeart at or below maxHeart; callers must supply
     * consistent values.
     */
    private int minHeart;

    private int maxHeart;

    /**
     * current using Heart Interval
     */
    private int curHeart;

    private int heartStep;

    private int successStep;

    private int stableBuf;

    private int stableKeepTime;

    private int failCountLong;

    private int failCountShort;

    private int failCountStable;

    /**
     * May be null: the no-arg constructor leaves it unset, and Parcel.writeString/readString carry
     * a null through unchanged.
     */
    private String networkTag;

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(int curHeart) {
        this.curHeart = curHeart;
    }

    public int getHeartStep() {
        return heartStep;
    }

    public void setHeartStep(int heartStep) {
        this.heartStep = heartStep;
    }

    public int getSuccessStep() {
        return successStep;
    }

    public void setSuccessStep(int successStep) {
        this.successStep = successStep;
    }

    public int getStableBuf() {
        return stableBuf;
    }

    public void setStableBuf(int stableBuf) {
        this.stableBuf = stableBuf;
    }

    public int getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(int stableKeepTime) {
        this.stableKeepTime = stableKeepTime;
    }

    public int getFailCountLong() {
        return failCountLong;
    }

    public void setFailCountLong(int failCountLong) {
        this.failCountLong = failCountLong;
    }

    public int getFailCountShort() {
        return failCountShort;
    }

    public void setFailCountShort(int failCountShort) {
        this.failCountShort = failCountShort;
    }

    public int getFailCountStable() {
        return failCountStable;
    }

    public void setFailCountStable(int failCountStable) {
        this.failCountStable = failCountStable;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes networkTag first and then nine ints, and curHeart is not among them. A new field
        // must be added here and in the Parcel constructor at the same position.
        dest.writeString(this.networkTag);
        dest.writeInt(this.minHeart);
        dest.writeInt(this.maxHeart);
        dest.writeInt(this.heartStep);
        dest.writeInt(this.successStep);
        dest.writeInt(this.stableBuf);
        dest.writeInt(this.stableKeepTime);
        dest.writeInt(this.failCountLong);
        dest.writeInt(this.failCountShort);
        dest.writeInt(this.failCountStable);
    }

    /**
     * Leaves every int at 0 and networkTag null until the setters are called.
     */
    public DetectConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later value
     * into the wrong field. curHeart keeps its default of 0.
     */
    protected DetectConfig(Parcel in) {
        this.networkTag = in.readString();
        this.minHeart = in.readInt();
        this.maxHeart = in.readInt();
        this.heartStep = in.readInt();
        this.successStep = in.readInt();
        this.stableBuf = in.readInt();
        this.stableKeepTime = in.readInt();
        this.failCountLong = in.readInt();
        this.failCountShort = in.readInt();
        this.failCountStable = in.readInt();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances and
     * allocate typed arrays when unparceling.
     */
    public static final Parcelable.Creator<DetectConfig> CREATOR = new Parcelable.Creator<DetectConfig>() {
        @Override
        public DetectConfig createFromParcel(Parcel source) {
            return new DetectConfig(source);
        }

        @Override
        public DetectConfig[] newArray(int size) {
            return new DetectConfig[size];
        }
    };

    @Override
    public String toString() {
        return "DetectConfig{" +
                "networkTag='" + networkTag + '\'' +
                ", minHeart=" + minHeart +
                ", maxHeart=" + maxHeart +
                ", curHeart=" + curHeart +
                ", heartStep=" + heartStep +
                ", successStep=" + successStep +
                ", stableBuf=" + stableBuf +
                ", stableKeepTime=" + stableKeepTime +
                ", failCountLong=" + failCountLong +
                ", failCountShort=" + failCountShort +
                ", failCountStable=" + failCountStable +
                '}';
    }
}
