/*
 * Storage contract that FaceEnrollClient and FaceDetector3 are given. It holds face records and
 * loaded features. Methods that save or load features take the recognizer as a parameter. The
 * version arguments are compared with each record's stored feature version.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.unlock.basic.bean.FaceDataInfo;
import com.brirevan.face.unlock.basic.bean.FaceFeatureBean;

import java.util.List;

/**
 * 人脸数据仓库
 * 负责人脸信息、特征数据的存储、组织和管理
 */
public interface FaceDataStore {

    boolean initFaceData();

    boolean hasFaceData();

    boolean initFaceFeatures(FaceRecognizer2 FaceRecognizer);

    boolean clearRedundantFeatures(int currentVersion);

    void clearAll();

    boolean hasOutdatedFeature(int currentVersion);

    List<FaceDataInfo> getFaceInfos();

    List<FaceFeatureBean> getFaceFeatures();

    Bitmap loadFaceBitmap(int faceId);

    boolean enrollFace(float[] faceFeature, Bitmap enrollBitmap, FaceRecognizer2 FaceRecognizer);

    boolean updateFace(int faceId, float[] feature, FaceRecognizer2 FaceRecognizer);

    boolean deleteAllFaces();

    boolean deleteFace(int faceId);

}
