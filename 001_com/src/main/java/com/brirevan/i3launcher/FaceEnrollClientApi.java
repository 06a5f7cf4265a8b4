/*
 * Entry points for enrolling from a bitmap, a cached recognition result, a rotated YUV frame or an
 * image file, each returning an integer result code. restoreFeatures rebuilds stored features, and
 * the recognizer and store are injected and cleared separately.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

/**
 * 人脸录入客户端接口
 * 定义人脸录入的核心功能
 */
public interface FaceEnrollClientApi extends FaceEngineLifecycle {

    /**
     * 录入人脸
     * @param bitmap 输入图片
     * @param userId 用户ID
     * @return 录入结果
     */
    int enrollFromBitmap(Bitmap bitmap, int userId);

    int enrollFromCachedImage(Bitmap cachedImage, String cacheKey, int userId);

    int enrollFromYuv(byte[] yuv, int width, int height, int rotation, int userId);

    int enrollFromPath(String filePath, int userId);

    boolean restoreFeatures();

    void clearRecognizer();

    void clearDataStore();

    void setRecognizer(FaceRecognizer2 FaceRecognizer);

    void setDataStore(FaceDataStore faceData);
}
