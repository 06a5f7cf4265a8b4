/*
 * Keeps one user's enrolled faces on disk and in memory. The face records are saved together as
 * one encrypted JSON file. Each face also has an encrypted PNG restore image, and its feature is
 * stored through FaceRecognizer2. Two in-memory lists mirror the records and the loaded features.
 * initFaceData loads the records, and initFaceFeatures must follow it, because it loads one
 * feature for each loaded record. Each record's feature version is the recognizer's
 * getFeatureCount() at save time; clearRedundantFeatures deletes other version folders only when
 * no record's version differs from the current one.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.face.unlock.basic.bean.FaceDataInfo;
import com.brirevan.face.unlock.basic.bean.FaceFeatureBean;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceDataManager implements FaceDataStore {

    private static final String TAG = "FaceDataManager";
    /**
     * Face ids start here when no record exists; nextFaceId never returns a smaller id.
     */
    private static final int FIRST_FACE_ID       =               1;
    private static final int DEFAULT_VERSION     =               1;

    /**
     * In-memory copy of the saved records. initFaceData replaces it wholesale, and getFaceInfos
     * hands it out as is.
     */
    private List<FaceDataInfo>     faceInfos;
    /**
     * Features read back from the recognizer. initFaceFeatures and enrollFace add them in record
     * order, and deletion removes them by face id.
     */
    private List<FaceFeatureBean> faceFeatures;

    /**
     * Passed to FaceFileManager and to the recognizer, so every path and stored feature belongs to
     * this one user.
     */
    private String userKey;

    public FaceDataManager(String userKey) {
        faceInfos = new ArrayList<>();
        faceFeatures = new ArrayList<>();
        this.userKey = userKey;
    }

    @Override
    public boolean initFaceData() {
        // Replaces the list rather than merging, so records added in memory but never written are
        // dropped. Features are not touched, so initFaceFeatures must run afterwards.
        faceInfos = loadFaceInfos();
        UnlockLog.info(TAG, "initFaceData: " + faceInfos);
        return true;
    }

    @Override
    public boolean hasFaceData() {
        // Checks disk, not memory: true only when the records file exists and FaceFileManager
        // lists at least one face folder, so it works before initFaceData.
        String faceInfosDir = FaceFileManager.getFaceInfosDir(userKey);
        if (!FileUtils.isFileExists(faceInfosDir)) {
            return false;
        }
        List<File> dirs = FaceFileManager.listFaceDirs(userKey);
        return !dirs.isEmpty();
    }

    @Override
    public boolean initFaceFeatures(FaceRecognizer2 client) {
        // Cleared first so that repeated calls do not duplicate features.
        faceFeatures.clear();
        for (FaceDataInfo dataInfo : faceInfos) {
            FaceFeatureBean feature = client.loadFaceFeature(userKey, dataInfo.getFaceId());
            // Stops at the first record whose feature cannot be loaded and returns false, keeping
            // only the features loaded before it. For example, with records 1, 2 and 3 and no
            // feature for 2, the list holds only feature 1.
            if (feature == null) {
                UnlockLog.warn(TAG, "initFaceFeature: feature init error! " + "face id = [" +
                    dataInfo.getFaceId() + "]");
                return false;
            }
            faceFeatures.add(feature);
        }
        return true;
    }

    @Override
    public boolean clearRedundantFeatures(int version) {
        // Refuses while any record has a different version. Features must first be re-saved at the
        // current version, which FaceEnrollClient.restoreFeatures does, before other version
        // folders are deleted.
        if (hasOutdatedFeature(version)) {
            UnlockLog.warn(TAG, "clearRedundantFeature: should restore feature first.");
            return false;
        }
        boolean result = true;
        for (FaceDataInfo info : faceInfos) {
            // The single-face clear runs before the &&, so every face is cleaned even after one
            // fails; the result is false if any of them failed.
            boolean clear = clearSingleFaceRedundantFeature(version, info);
            result = result && clear;
        }
        UnlockLog.info(TAG, "clearRedundantFeature: clear result: " + result);
        return result;
    }

    @Override
    public void clearAll() {
        // Only the in-memory lists are emptied; the files stay on disk, and initFaceData brings
        // the records back.
        faceInfos.clear();
        faceFeatures.clear();
    }

    @Override
    public boolean hasOutdatedFeature(int version) {
        for (FaceDataInfo info : faceInfos) {
            // For example, with current version 3 and records at versions 3 and 2, the second
            // record makes this return true.
            if (info.getFeatureVersion() != version) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<FaceDataInfo> getFaceInfos() {
        // Returns the live list, not a copy, so a caller's changes alter this store's state;
        // getFaceFeatures behaves the same way.
        return faceInfos;
    }

    @Override
    public List<FaceFeatureBean> getFaceFeatures() {
        return faceFeatures;
    }

    @Override
    public Bitmap loadFaceBitmap(int faceId) {
        // Reverses saveRestoreImage: reads the face's restore file, decrypts it with the same key
        // string, parses the JSON into ByteData and decodes the stored PNG bytes.
        ByteData bitmapByte = JSONUtil.fromJSON(FaceDataCipher.decrypt("FACE_DATA_KEY_16",
            FileUtils.readFile2String(FaceFileManager.getRestoreDataPath(userKey, faceId), null)),
            ByteData.class);
        byte[] data = bitmapByte.getData();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public boolean enrollFace(float[] feature, Bitmap faceBitmap, FaceRecognizer2 client) {
        // The steps run in a fixed order: folder, restore image, feature, record list, then
        // feature reload. The first failure returns false and leaves whatever the earlier steps
        // wrote. The tracker is ended only on success.
        FaceEnrollTracker.begin(FaceEnrollTracker.ENROLL_FACE);
        // 获取新人脸ID
        int faceId = nextFaceId();

        UnlockLog.info(TAG, "enrollFace: start enroll new face id: " + faceId);

        // 创建人脸数据根目录
        if (!UnlockLog.assertAsset(FileUtils.createOrExistsDir(FaceFileManager
            .getFaceDir(userKey, faceId)), "enrollFace: create face id root folder path error!")) {
            return false;
        }

        // 保存恢复图片
        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.SAVE_RESTORE_DATA);
        if (!UnlockLog.assertAsset(saveRestoreImage(faceId, faceBitmap),
            "enrollFace: save restore data error!")) {
            return false;
        }

        // 保存特征
        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.SAVE_FEATURE);
        if (!UnlockLog.assertAsset(client.saveFaceFeature(userKey, faceId, feature),
            "enrollFace: save feature error!")) {
            return false;
        }

        // 保存人脸信息
        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.ADD_FACE_INFO);
        // The version stored with the record is the recognizer's current feature count, the value
        // hasOutdatedFeature later compares against.
        FaceDataInfo faceInfo = createFaceInfo(faceId, client.getFeatureCount());
        // Appended before the write, so the record stays in memory even if saving fails.
        // saveFaceInfos rewrites the whole list, not just this record.
        faceInfos.add(faceInfo);
        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.WRITE_FACE_INFOS);
        if (!UnlockLog.assertAsset(saveFaceInfos(faceInfos), "enrollFace: write face infos error!")) {
            return false;
        }

        // 加载特征
        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.LOAD_FEATURE);
        // The feature is read back from the recognizer instead of being built from the float
        // array, so memory holds what was actually stored.
        FaceFeatureBean faceFeature = client.loadFaceFeature(userKey, faceId);
        if (!UnlockLog.assertAsset(faceFeature != null, "enrollFace: load feature error!")) {
            return false;
        }
        faceFeatures.add(faceFeature);

        FaceEnrollTracker.step(FaceEnrollTracker.ENROLL_FACE, FaceEnrollTracker.ENROLL_DONE);
        FaceEnrollTracker.end(FaceEnrollTracker.ENROLL_FACE);

        return true;
    }

    /**
     * Saves the new feature first, then sets the record's version to the recognizer's feature
     * count and rewrites the records file. If no record has this id, the feature is still saved
     * but false is returned.
     */
    @Override
    public boolean updateFace(int faceId, float[] feature, FaceRecognizer2 client) {
        // 保存特征
        if (!UnlockLog.assertAsset(client.saveFaceFeature(userKey, faceId, feature),
            "updateFace: save feature error!")) {
            return false;
        }
        // 更新版本号
        boolean result = updateFaceInfo(faceId, client.getFeatureCount());
        UnlockLog.info(TAG, "updateFace: result: " + result + ", face id: " + faceId);
        return result;
    }

    @Override
    public boolean deleteAllFaces() {
        boolean ret = true;
        // Reads the records from disk rather than from faceInfos, so saved faces are deleted even
        // before initFaceData has run.
        List<FaceDataInfo> infos = loadFaceInfos();
        for (FaceDataInfo info : infos) {
            // deleteFace runs before the &&, so every face is tried even after a failure.
            boolean result = deleteFace(info.getFaceId());
            UnlockLog.info(TAG, "deleteAllFace: delete result = [" + result + "], face id = ["
                + info.getFaceId() + "]");
            ret = result && ret;
        }
        return ret;
    }

    @Override
    public boolean deleteFace(int faceId) {
        // Deletes in order: record, then the feature folder and in-memory features, then the face
        // folder. A failure stops the rest; for example, if the feature folder cannot be deleted,
        // the record is already gone but the face folder remains.
        if (!UnlockLog.assertAsset(deleteFaceInfo(faceId), "deleteFace: delete face data error!")) {
            return false;
        }
        if (!UnlockLog.assertAsset(deleteFaceFeature(faceId), "deleteFace: delete feature error!")) {
            return false;
        }
        if (!UnlockLog.assertAsset(deleteFaceDir(faceId), "deleteFace: delete face file error!")) {
            return false;
        }
        return true;
    }

    private List<FaceDataInfo> loadFaceInfos() {
        List<FaceDataInfo> ret;
        String faceInfosDir = FaceFileManager.getFaceInfosDir(userKey);
        // A missing file means there are no faces yet; a mutable empty list is returned so that
        // enrollFace can add to it.
        if (!FileUtils.isFileExists(faceInfosDir)) {
            return new ArrayList<>();
        }
        String content = FaceDataCipher.decrypt("FACE_DATA_KEY_16",
            FileUtils.readFile2String(faceInfosDir, null));
        ret = JSONUtil.toCollection(content, List.class, FaceDataInfo.class);
        // A null parse result also becomes an empty list, so faceInfos is never null after
        // initFaceData.
        return ret != null ? ret : new ArrayList<FaceDataInfo>();
    }

    private boolean saveFaceInfos(List<FaceDataInfo> faceDataInfos) {
        // Encrypts the JSON of the whole list with the same key string that loadFaceInfos decrypts
        // with, and overwrites the file, since append is false.
        String content = FaceDataCipher.encrypt("FACE_DATA_KEY_16",
            JSONUtil.toJSON(faceDataInfos));
        return FileUtils.writeFileFromString(FaceFileManager.getFaceInfosDir(userKey), content,
            false);
    }

    /**
     * Returns one more than the largest id in use, or FIRST_FACE_ID when there are no records. For
     * example, ids 1, 4 and 2 give 5, so ids freed by deleting lower faces are not reused.
     */
    private int nextFaceId() {
        int ret = FIRST_FACE_ID;
        if (faceInfos.size() <= 0) {
            return ret;
        }
        for (FaceDataInfo info : faceInfos) {
            if (info.getFaceId() > ret) {
                ret = info.getFaceId();
            }
        }
        return ret + 1;
    }

    private boolean saveRestoreImage(int faceId, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the crop is kept exactly for later re-extraction in
        // FaceEnrollClient.restoreFeatures.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bitmapBytes = out.toByteArray();
        ByteData byteData = new ByteData(bitmapBytes);
        // The bytes are wrapped in ByteData and stored as encrypted JSON, the format
        // loadFaceBitmap reads back.
        String content = FaceDataCipher.encrypt("FACE_DATA_KEY_16",
            JSONUtil.toJSON(byteData));
        return FileUtils.writeFileFromString(FaceFileManager.getRestoreDataPath(userKey, faceId),
            content, false);
    }

    private FaceDataInfo createFaceInfo(int faceId, int featureCount) {
        FaceDataInfo faceInfo = new FaceDataInfo();
        faceInfo.setFaceId(faceId);
        // Creation and update times share one timestamp; updateFaceInfo later changes only the
        // update time.
        long currentTime = System.currentTimeMillis();
        faceInfo.setCreateTime(currentTime);
        faceInfo.setUpdateTime(currentTime);
        faceInfo.setFeatureVersion(featureCount);
        return faceInfo;
    }

    private boolean updateFaceInfo(int faceId, int featureVersion) {
        FaceDataInfo result = null;
        // There is no break, so if ids repeat, the last matching record is the one updated.
        for (FaceDataInfo info : faceInfos) {
            if (info.getFaceId() == faceId) {
                result = info;
            }
        }
        if (result == null) {
            UnlockLog.warn(TAG, "updateFaceDataInfo: face data info is null!");
            return false;
        }
        result.setFeatureVersion(featureVersion);
        result.setUpdateTime(System.currentTimeMillis());
        // The whole list is rewritten, not just the changed record.
        boolean isSucceed = saveFaceInfos(faceInfos);
        UnlockLog.info(TAG, "updateFaceDataInfo: save result: " + isSucceed + ", " +
            "face data info: " + result);
        return isSucceed;
    }

    private boolean deleteFaceInfo(int faceId) {
        // Works on a fresh copy read from disk, not on faceInfos, and removes only the last record
        // with this id. If none matches, the unchanged list is still written back.
        List<FaceDataInfo> oldInfos = loadFaceInfos();
        for (int i = oldInfos.size() - 1; i >= 0; i--) {
            FaceDataInfo item = oldInfos.get(i);
            if (item.getFaceId() == faceId) {
                UnlockLog.info(TAG, "deleteFaceDataInfo: remove face id: " + faceId);
                oldInfos.remove(i);
                break;
            }
        }
        if (!UnlockLog.assertAsset(saveFaceInfos(oldInfos),
            "deleteFaceDataInfo: update local file error!")) {
            return false;
        }
        // Reloads faceInfos from the file just written, so memory matches disk.
        if (!UnlockLog.assertAsset(initFaceData(), "deleteFaceDataInfo: reload face data error!")) {
            return false;
        }
        return true;
    }

    private boolean deleteFaceFeature(int faceId) {
        // The feature folder is removed first; in-memory features are removed only if that
        // succeeds.
        if (!UnlockLog.assertAsset(FileUtils.deleteDir(FaceFileManager.getFeatureDir(userKey,
            faceId)), "deleteFaceFeature: delete feature folder error!")) {
            return false;
        }
        // Walks backwards so that remove(i) does not shift entries not yet visited; every feature
        // with this id is removed.
        for (int i = faceFeatures.size() - 1; i >= 0; i--) {
            FaceFeatureBean featureBean = faceFeatures.get(i);
            if (featureBean.getFaceId() == faceId) {
                faceFeatures.remove(i);
            }
        }
        return true;
    }

    private boolean deleteFaceDir(int faceId) {
        return FileUtils.deleteDir(FaceFileManager.getFaceDir(userKey, faceId));
    }

    /**
     * Each subfolder of the face's feature folder is expected to be named by a version number. A
     * missing folder, or one that cannot be listed, counts as nothing to clear and returns true.
     */
    private boolean clearSingleFaceRedundantFeature(int version, FaceDataInfo info) {
        String featureDir = FaceFileManager.getFeatureDir(userKey,info.getFaceId());
        if (!FileUtils.isFileExists(featureDir)) {
            return true;
        }
        File faceDicPath = new File(featureDir);
        File[] dirs = faceDicPath.listFiles();
        if (dirs == null) {
            return true;
        }
        boolean result = true;
        for (File versionDir : dirs) {
            if (FileUtils.isDir(versionDir)) {
                try {
                    // A folder whose name is not a number throws NumberFormatException, which is
                    // logged, and the folder is kept. For example, with version 3, folders named 2
                    // and 3 lead to deleting only 2.
                    int dirVersion = Integer.parseInt(FileUtils.getFileName(versionDir));
                    if (dirVersion != version) {
                        result = result && FileUtils.deleteDir(versionDir);
                        UnlockLog.info(TAG, "clearSingleFaceRedundantFeature: delete result: " +
                            result + ", path: " + versionDir.getPath());
                    }
                } catch (Exception e) {
                    UnlockLog.error(TAG, "clearSingleFaceRedundantFeature: ", e);
                }
            }
        }
        return result;
    }

}
