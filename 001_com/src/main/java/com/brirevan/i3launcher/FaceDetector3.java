/*
 * Declares face detection from a bitmap, a file path or a rotated YUV frame, each yielding a
 * CompareResult2, plus setters for its store and recognizer.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

/**
 * 人脸检测器
 */
public interface FaceDetector3 extends FaceEngineLifecycle {

    CompareResult2 detect(Bitmap bitmap);

    CompareResult2 detectFromPath(String filePath);

    CompareResult2 detectFromYuv(byte[] yuvData, int width, int height, int rotationDegree);

    void setDataStore(FaceDataStore faceData);

    void setRecognizer(FaceRecognizer2 FaceRecognizer);

    void reset();

    void clearReferences();
}
