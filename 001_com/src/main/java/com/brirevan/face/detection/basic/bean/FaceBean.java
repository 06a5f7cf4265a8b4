/*
 * Holds one detected face: an integer bounding box, a confidence percentage, head angles in
 * degrees, key points and per-point visibilities. convertMNNFaceResult builds a bean from an MNN
 * FaceDetectionReport and truncates its float values to ints on the way. getX, getY, getWidth and
 * getHeight all read the rect, so setRect must have been called before any of them.
 */
package com.brirevan.face.detection.basic.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;

import java.util.Arrays;

public class FaceBean {

    private int mFaceId;
    private Rect mRect;
    private int confidence;
    public float yaw;
    public float pitch;
    public float roll;
    private Point[] keyPoints;
    private float[] visibilities;


    public int getFaceId() {
        return mFaceId;
    }

    public void setFaceId(int mFaceId) {
        this.mFaceId = mFaceId;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setRect(Rect rect) {
        this.mRect = rect;
    }

    /**
     * Reads mRect directly, so calling this before setRect throws a NullPointerException; the same
     * holds for the three getters below.
     */
    public int getX(){
        return mRect.left;
    }

    public int getY(){
        return mRect.top;
    }

    public int getWidth(){
        return mRect.width();
    }

    public int getHeight(){
        return mRect.height();
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public Point[] getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(Point[] keyPoints) {
        this.keyPoints = keyPoints;
    }

    public float[] getVisibilities() {
        return visibilities;
    }

    public void setVisibilities(float[] visibilities) {
        this.visibilities = visibilities;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public static FaceBean convertMNNFaceResult (FaceDetectionReport faceInfo) {
        FaceBean faceBean = new FaceBean();
        faceBean.setFaceId(faceInfo.faceID);
        Rect tempRect = new Rect();
        tempRect.left = (int) faceInfo.rect.left;
        tempRect.top = (int) faceInfo.rect.top;
        tempRect.right = (int) faceInfo.rect.right;
        tempRect.bottom = (int) faceInfo.rect.bottom;

        faceBean.setRect(tempRect);
        // Score is scaled to a percentage and truncated, so a score of 0.876 becomes 87 and 0.999
        // becomes 99.
        faceBean.setConfidence((int) (faceInfo.score * 100));


        // Key points come as a flat x,y sequence, so a report array of length 10 gives 5 points;
        // with an odd length the last value is dropped.
        Point[] keyPoints = new Point[faceInfo.keyPoints.length / 2];
        for (int i = 0; i < faceInfo.keyPoints.length /2; i++) {
            int x = (int) faceInfo.keyPoints[i * 2];
            int y = (int) faceInfo.keyPoints[i * 2 + 1];
            keyPoints[i] = new Point(x, y);
        }
        faceBean.setKeyPoints(keyPoints);

        float[] visibilities_new = new float[faceInfo.visibilities.length];
        // Copies the visibilities into a new array, so later changes to the bean's array do not
        // alter the report's array.
        System.arraycopy(faceInfo.visibilities,0,visibilities_new,0,faceInfo.visibilities.length);
        faceBean.setVisibilities(visibilities_new);

        // The report's angles are converted from radians to degrees, so 0.5 becomes about 28.6.
        faceBean.setYaw((float) Math.toDegrees(faceInfo.yaw));
        faceBean.setPitch((float) Math.toDegrees(faceInfo.pitch));
        faceBean.setRoll((float) Math.toDegrees(faceInfo.roll));
        return faceBean;
    }



    /**
     * Visibilities are left out of this text.
     */
    @Override
    public String toString() {
        return "FaceBean{" +
                "mFaceId=" + mFaceId +
                ", mRect=" + mRect +
                ", confidence=" + confidence +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", keyPoints=" + Arrays.toString(keyPoints) +
                '}';
    }
}
