/*
 * Bundles one frame's recognition results: image luma, detection angle, detected faces, the chosen
 * best face, its feature vector and a confidence value. The getters return the stored list and
 * array references themselves, so changes made through them reach this object.
 */
package com.brirevan.face.unlock.basic.bean;

import com.brirevan.face.detection.basic.bean.FaceBean;

import java.util.List;

public class RecognizeCacheBean {
    private float imageLuma;
    /**
     * These boxed Integer and Float fields can hold null. The no-argument and four-argument
     * constructors leave them null where they don't set them, while luma defaults to 0.
     */
    private Integer imageAngleForDetect;
    private List<FaceBean> faceBeans;
    private FaceBean bestFace;
    private Float fasConfidence;
    /**
     * With no access modifier this field is package-private, so code in the same package can read
     * it directly as well as through the getter.
     */
    float[] feature;

    public RecognizeCacheBean() {
    }

    /**
     * Leaves feature and fasConfidence null; the six-argument form below sets those two as well.
     */
    public RecognizeCacheBean(float imageLuma, Integer imageAngleForDetect, List<FaceBean> faceBeans, FaceBean bestFace)
    {
        this.imageLuma = imageLuma;
        this.imageAngleForDetect = imageAngleForDetect;
        this.faceBeans = faceBeans;
        this.bestFace = bestFace;
    }

    public RecognizeCacheBean(
            float imageLuma,
            Integer imageAngleForDetect,
            List<FaceBean> faceBeans,
            FaceBean bestFace,
            float[] feature,
            Float fasConfidence) {
        this.imageLuma = imageLuma;
        this.imageAngleForDetect = imageAngleForDetect;
        this.faceBeans = faceBeans;
        this.bestFace = bestFace;
        this.feature = feature;
        this.fasConfidence = fasConfidence;
    }

    public float getImageLuma() {
        return imageLuma;
    }

    public void setImageLuma(float imageLuma) {
        this.imageLuma = imageLuma;
    }

    public Integer getImageAngleForDetect() {
        return imageAngleForDetect;
    }

    public void setImageAngleForDetect(Integer imageAngleForDetect) {
        this.imageAngleForDetect = imageAngleForDetect;
    }

    public List<FaceBean> getFaceBeans() {
        return faceBeans;
    }

    public void setFaceBeans(List<FaceBean> faceBeans) {
        this.faceBeans = faceBeans;
    }

    public FaceBean getBestFace() {
        return bestFace;
    }

    public void setBestFace(FaceBean bestFace) {
        this.bestFace = bestFace;
    }

    public float[] getFeature() {
        return feature;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    public Float getFasConfidence() {
        return fasConfidence;
    }

    public void setFasConfidence(Float fasConfidence) {
        this.fasConfidence = fasConfidence;
    }
}
