package com.brirevan.face.unlock.basic.bean;

/**
 * One stored face's feature vector, read back from its feature file, with the id of that face.
 */
public class FaceFeatureBean {

    private int faceId;
    private float[] faceFeature;

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public float[] getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(float[] faceFeature) {
        this.faceFeature = faceFeature;
    }
}
