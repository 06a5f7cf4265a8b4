/*
 * Carries one stored face record: an integer id, two long timestamps and a feature version, with
 * getters, setters and a toString that lists all four.
 */
package com.brirevan.face.unlock.basic.bean;

public class FaceDataInfo {

    private int faceId;
    private long createTime;
    private long updateTime;
    /**
     * The class stores this value without any check, and a new instance holds 0 in every field.
     */
    private int featureVersion;

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    @Override
    public String toString() {
        return "FaceDataInfo{" +
                "faceId=" + faceId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", featureVersion=" + featureVersion +
                '}';
    }
}
