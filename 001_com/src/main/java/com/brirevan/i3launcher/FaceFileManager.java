/*
 * Builds the on-disk paths for stored face data and lists the per-face folders under a base
 * directory. Every path is plain string concatenation with the platform separator, so nothing is
 * created or checked for existence here. getFaceDir is the shared prefix for the restore-data and
 * feature paths, and getFeatureDir in turn prefixes the versioned feature file path.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸文件管理类
 *
 */

public class FaceFileManager {

    private static final String TAG = "UnlockFileManager";

    /**
     * @param baseDir 面部文件最外层文件路径
     * @return 返回识别文件夹路径, 即 baseDir/face_infos
     */
    public static String getFaceInfosDir(String baseDir) {
        return baseDir + File.separator + "face_infos";
    }

    /**
     * 获取所有以face_开头的人脸文件夹
     */
    public static List<File> listFaceDirs(String faceInfosDir) {

        File file = new File(faceInfosDir);

        FilenameFilter nameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches any entry whose name starts with face_, files as well as folders.
                return name.startsWith("face_");
            }
        };

        File[] listFiles = file.listFiles(nameFilter);

        // listFiles yields null when the path is not a readable directory, so callers get an empty
        // list instead; that list is a mutable ArrayList, while the normal result is a fixed-size
        // view of the array.
        return listFiles == null ? new ArrayList<>() : Arrays.asList(listFiles);
    }

    /**
     * @param faceId 人脸唯一id
     * @return path = faceInfosDir/face_$faceId
     */
    public static String getFaceDir(String faceInfosDir, int faceId) {
        return faceInfosDir + File.separator +  "face_" + faceId;
    }

    /**
     * @param faceId face_id
     * @return path = faceInfosDir/face_$faceId/restore/restore_data
     */
    public static String getRestoreDataPath(String faceInfosDir, int faceId) {
        return getFaceDir(faceInfosDir, faceId) + File.separator + "restore" + File.separator + "restore_data";
    }

    /**
     * @param faceId faceId
     * @return path = faceInfosDir/face_$faceId/feature
     */
    public static String getFeatureDir(String faceInfosDir, int faceId) {
        return getFaceDir(faceInfosDir, faceId) + File.separator + "feature";
    }

    /**
     * @param faceId faceId
     * @param version feature版本
     * @return path = faceInfosDir/face_$faceId/feature/$version/feature
     */
    public static String getFeatureFilePath(String faceInfosDir, int faceId, int version) {
        // For example faceInfosDir /d/face_infos, faceId 7 and version 2 give
        // /d/face_infos/face_7/feature/2/feature.
        return getFeatureDir(faceInfosDir, faceId) + File.separator + version + File.separator + "feature";
    }
}
