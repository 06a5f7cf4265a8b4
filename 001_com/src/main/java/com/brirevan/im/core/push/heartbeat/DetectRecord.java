package com.brirevan.im.core.push.heartbeat;

import com.brirevan.im.core.common.config.DetectConfig;

/**
 * 某一网络环境(networkTag)下的心跳探测记录：当前心跳、步长阶段、稳定状态与失败计数
 */
public class DetectRecord {

    private Integer id;

    private String networkTag;

    private int retryCount;

    /** 当前心跳间隔 (ms) */
    private int curHeart;

    /** 是否处于短步长探测 */
    private boolean shortStep;

    /** 是否已进入稳定态 */
    private boolean stable;

    private int shortStepFailedCount;

    private int longStepFailedCount;

    private int stableFailededCount;

    private long expiryDate;

    private int failedCount;

    private int adaptDetectCount;

    private long stableStartTime;

    private long unStableStartTime;

    private DetectConfig detectConfig;

    private Long createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(int curHeart) {
        this.curHeart = curHeart;
    }

    public boolean isShortStep() {
        return shortStep;
    }

    public void setShortStep(boolean shortStep) {
        this.shortStep = shortStep;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public int getShortStepFailedCount() {
        return shortStepFailedCount;
    }

    public void setShortStepFailedCount(int shortStepFailedCount) {
        this.shortStepFailedCount = shortStepFailedCount;
    }

    public int getLongStepFailedCount() {
        return longStepFailedCount;
    }

    public void setLongStepFailedCount(int longStepFailedCount) {
        this.longStepFailedCount = longStepFailedCount;
    }

    public int getStableFailededCount() {
        return stableFailededCount;
    }

    public void setStableFailededCount(int stableFailededCount) {
        this.stableFailededCount = stableFailededCount;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getAdaptDetectCount() {
        return adaptDetectCount;
    }

    public void setAdaptDetectCount(int adaptDetectCount) {
        this.adaptDetectCount = adaptDetectCount;
    }

    public long getStableStartTime() {
        return stableStartTime;
    }

    public void setStableStartTime(long stableStartTime) {
        this.stableStartTime = stableStartTime;
    }

    public long getUnStableStartTime() {
        return unStableStartTime;
    }

    public void setUnStableStartTime(long unStableStartTime) {
        this.unStableStartTime = unStableStartTime;
    }

    public DetectConfig getDetectConfig() {
        return detectConfig;
    }

    public void setDetectConfig(DetectConfig detectConfig) {
        this.detectConfig = detectConfig;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void adaptDetectCountIncrease() {
        adaptDetectCount++;
    }

    public void failedCountIncrease() {
        failedCount++;
    }

    @Override
    public String toString() {
        return "DetectRecord{id=" + id + ", networkTag=" + networkTag + ", retryCount=" + retryCount + ", curHeart=" + curHeart + ", shortStep=" + shortStep + ", stable=" + stable + ", shortStepFailedCount=" + shortStepFailedCount + ", longStepFailedCount=" + longStepFailedCount + "}";
    }
}
