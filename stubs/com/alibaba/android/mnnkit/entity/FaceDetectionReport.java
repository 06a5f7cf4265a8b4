// Stand-in for MNNKit's face detection result (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.entity;

import android.graphics.RectF;

public class FaceDetectionReport {

    public int faceID;
    public RectF rect = new RectF();
    public float score;
    public float[] keyPoints = new float[0];
    public float[] visibilities = new float[0];
    public float yaw;
    public float pitch;
    public float roll;
}
