/*
 * Recognition engine contract covering detection, cropping, luma and liveness, feature extraction
 * and comparison, and feature storage per owner. In FaceDataManager the ownerId is the user key
 * and the featureId is the face id.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.bean.FaceFeatureBean;
import com.brirevan.face.unlock.basic.bean.RecognizeCacheBean;

import java.util.List;

/**
 * 人脸识别核心接口
 * 定义人脸检测、特征提取、匹配等核心功能
 */
public interface FaceRecognizer2 extends FaceEngineLifecycle {

    void setThreshold(float threshold);

    void setLiveThreshold(float threshold);

    boolean isLive(FaceBean faceBean);

    boolean saveFaceFeature(String ownerId, int featureId, float[] feature);

    float[] extractFeature(Bitmap bitmap);

    /**
     * FaceDataManager stores this value as each record's feature version, which hasOutdatedFeature
     * compares against.
     */
    int getFeatureCount();

    FaceFeatureBean loadFaceFeature(String ownerId, int featureId);

    RecognizeCacheBean getRecognizeCache(String key);

    FasResult getFaceAttributes(Bitmap faceBitmap, FaceBean faceBean);

    FasResult getCacheAttributes(RecognizeCacheBean cacheBean);

    FaceRecognizeClient.CompareResult compareFeatures(float[] feature1, float[] feature2);

    FaceRecognizeClient.DetectResult detectFaces(Bitmap bitmap);

    /**
     * FaceEnrollClient passes XTCFaceUnlockConstants.DEFAULT_INDEXES as the region.
     */
    FaceRecognizeClient.DetectResult detectFacesInRegion(Bitmap bitmap, int[] region);

    FaceRecognizeClient.DetectResult extractCachedFaces(RecognizeCacheBean cacheBean);

    Bitmap cropFace(Bitmap sourceBitmap, FaceBean faceBean);

    float getFaceLuma(Bitmap bitmap, FaceBean faceBean);

    float[] getCachedFeature(RecognizeCacheBean cacheBean);

    String hashImage(Bitmap bitmap);

    List<FaceBean> detectFaceList(Bitmap enrollBitmap);
}
