/*
 * Carries the outcome of one face comparison: the result code, image brightness, the bitmap and
 * angle used for detection, the detected face, and two confidence scores. The async SDK stores the
 * object returned by the engine's recognizeBitmap into UnlockData before handing that UnlockData
 * to the listener.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;

/**
 * 人脸识别/解锁的结果类
 */
public class CompareResult2 {
    /**
     * 人脸解锁的结果
     */
    private int unlockResultCode;

    /**
     * 人脸图像的亮度
     */
    private float imageLuma;

    /**
     * 用于检测的图像的旋转角度
     */
    private Integer imageAngleForDetect;

    /**
     * 用于检测的图像
     */
    private Bitmap imageForDetect;

    /**
     * 识别过程中检测到的{@link FaceBean}对象
     */
    private FaceBean faceBean;

    /**
     * 人脸识别的置信度
     */
    private Float frConfidence;

    /**
     * FAS的置信度
     */
    private Float fasConfidence;

    /**
     * Leaves the result code at 0 and the brightness at 0.0, and leaves every boxed field null
     * until its setter runs.
     */
    public CompareResult2() {

    }

    public CompareResult2(int unlockResultCode) {
        this.unlockResultCode = unlockResultCode;
    }

    public int getUnlockResultCode() {
        return unlockResultCode;
    }

    public void setUnlockResultCode(int unlockResultCode) {
        this.unlockResultCode = unlockResultCode;
    }

    public float getImageLuma() {
        return imageLuma;
    }

    public void setImageLuma(float imageLuma) {
        this.imageLuma = imageLuma;
    }

    /**
     * Returns null when never set, so unboxing the result straight into an int throws
     * NullPointerException.
     */
    public Integer getImageAngleForDetect() {
        return imageAngleForDetect;
    }

    public void setImageAngleForDetect(Integer imageAngleForDetect) {
        this.imageAngleForDetect = imageAngleForDetect;
    }

    public Bitmap getImageForDetect() {
        return imageForDetect;
    }

    public void setImageForDetect(Bitmap imageForDetect) {
        this.imageForDetect = imageForDetect;
    }

    public FaceBean getFaceBean() {
        return faceBean;
    }

    public void setFaceBean(FaceBean faceBean) {
        this.faceBean = faceBean;
    }

    /**
     * Both confidence getters return null when unset, so check for null before unboxing into a
     * float.
     */
    public Float getFrConfidence() {
        return frConfidence;
    }

    public void setFrConfidence(Float frConfidence) {
        this.frConfidence = frConfidence;
    }

    public Float getFasConfidence() {
        return fasConfidence;
    }

    public void setFasConfidence(Float fasConfidence) {
        this.fasConfidence = fasConfidence;
    }

    /**
     * Labels the text CompareResult and leaves faceBean out; the bitmap appears through its own
     * toString.
     */
    @Override
    public String toString() {
        return "CompareResult{" +
                "unlockResultCode=" + unlockResultCode +
                ", imageLuma=" + imageLuma +
                ", imageAngleForDetect=" + imageAngleForDetect +
                ", imageForDetect=" + imageForDetect +
                ", frConfidence=" + frConfidence +
                ", fasConfidence=" + fasConfidence +
                '}';
    }
}
