/*
 * Stores the enrollment face image in an encrypted file under the app's external files directory
 * and reads it back. saveEnrollImage turns a bitmap into PNG bytes, serializes them as JSON,
 * encrypts the JSON with FaceDataCipher and overwrites the file. getEnrollImage reads the file and
 * undoes those steps in reverse to rebuild the bitmap. The path helpers build on each other, from
 * getFaceDir down to the file name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 人脸录入数据加密封装
 *
 */
public class FaceIdUtil {

    private static final String TAG = "XTCFaceIDUtil";

    /**
     * 是否可用
     *
     * @param context 上下文
     * @return true or false
     */
    public static boolean isEnabled(Context context) {
        return FaceUnlockSupport.isFaceUnlockAvailable(context, FaceUnlockConstant.FacePaths.FACE_MODEL_PATH);
    }

    /**
     * 获取人脸保存根目录
     *
     * @param context 上下文
     * @return 文件对象
     */
    public static File getFaceDir(Context context) {
        // Android's getExternalFilesDir returns null when shared storage is unavailable.
        return context.getExternalFilesDir("xtc_face_id");
    }

    /**
     * 人脸保存目录
     *
     * @param context 上下文
     * @return 目录路径
     */
    public static String getFacesPath(Context context) {
        return getFaceDir(context) + File.separator + "faces";
    }

    /**
     * 获取加密文件路径
     *
     * @param context 上下文
     * @return 加密文件路径
     */
    public static String getEncryptFilePath(Context context) {
        // Example: with a face directory D, the file is D/faces/face_encrypt.
        return getFacesPath(context) + File.separator + "face_encrypt";
    }

    /**
     * 人脸文件是否存在
     *
     * @param context 上下文
     * @return true or false
     */
    public static boolean isFaceDirExists(Context context) {
        String path = getFaceDir(context).getAbsolutePath();
        // The answer comes from FaceUnlockSupport.isSdkSupported for the face directory's absolute
        // path, not from a plain existence check here.
        return FaceUnlockSupport.isSdkSupported(path);
    }

    /**
     * 保存人脸文件
     *
     * @param context 上下文
     * @param bitmap  图像实体
     */
    public static void saveEnrollImage(Context context, Bitmap bitmap) {

        UnlockLog.info(TAG, "saveEnrollEncryptImage: start.");

        /*
         * 1、bitmap转图像源字节组
         * 2、JSON序列化
         * 3、人脸密钥加密
         * 4、写入文件
         * */
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] enrollSourceBytes = outputStream.toByteArray();
        // toByteArray never returns null, so in practice this catches an empty stream when
        // compress wrote nothing.
        if (enrollSourceBytes == null || enrollSourceBytes.length == 0) {
            Logger.warn(TAG, "saveEnrollEncryptImage: enrollSourceBytes is null!");
            return;
        }
        UnlockLog.info(TAG, "saveEnrollEncryptImage: enroll bitmap to bytes finish.");

        String enrollJsonString = JSONUtil.toJSON(enrollSourceBytes);
        // getEnrollImage must use the same key string, or the saved file cannot be decrypted.
        String encryptString = FaceDataCipher.encrypt("YOUR_16_BYTE_KEY", enrollJsonString);
        UnlockLog.info(TAG, "saveEnrollEncryptImage: encrypt bytes finish.");

        String path = getEncryptFilePath(context);
        // append is false, so each save replaces the previous image.
        boolean saveResult = FileUtils.writeFileFromString(path, encryptString, false);
        UnlockLog.info(TAG, "saveEnrollEncryptImage: save finish, save result: " + saveResult);
    }

    /**
     * 获取人脸影像
     *
     * @param context 上下文
     * @return bitmap实体
     */
    public static Bitmap getEnrollImage(Context context) {
        String path = getEncryptFilePath(context);
        // A missing file yields null rather than an exception.
        if (!FileUtils.isFileExists(path)) {
            UnlockLog.warn(TAG, "getEnrollImageFromLocal: enroll file path is not exist!");
            return null;
        }
        String encryptString = FileUtils.readFile2String(path, null);
        String enrollJsonString = FaceDataCipher.decrypt("YOUR_16_BYTE_KEY", encryptString);
        byte[] sourceBytes = JSONUtil.fromJSON(enrollJsonString, byte[].class);

        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(sourceBytes, 0, sourceBytes.length);
    }

}
