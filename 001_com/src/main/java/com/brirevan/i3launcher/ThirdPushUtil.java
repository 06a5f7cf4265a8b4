/*
 * Stores the push tag and registration id in one file each, named by the ThirdPushKeys constants,
 * in a fixed folder on external storage. Values are passed through EncryptUtil with SECRET_KEY's
 * bytes and written with writeUTF; reading reverses both steps. The getters return null when the
 * file does not exist or cannot be read.
 */
package com.brirevan.i3launcher;

import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 第三方推送工具类
 */
public class ThirdPushUtil {
    private static final String TAG = LogTag.tag("ThirdPushUtil");

    /**
     * 本地存储三方信息信息文件夹路径
     */
    private static final String STORAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/xtcdata/im/thirdpush/";
    /**
     * 三方信息信息存储异或密钥
     */
    private static final String SECRET_KEY = "secret_key_im_thirdpush";

    public static String getTag() {
        return readFromFile(ThirdPushKeys.TAG_KEY);
    }

    /**
     * An empty or null tag is ignored, so this setter cannot clear a stored value.
     */
    public static void setTag(String tag) {
        saveToFile(ThirdPushKeys.TAG_KEY, tag);
    }

    public static String getRegId() {
        return readFromFile(ThirdPushKeys.REG_ID_KEY);
    }

    public static void setRegId(String regId) {
        saveToFile(ThirdPushKeys.REG_ID_KEY, regId);
    }


    /**
     * 保存信息信息到本地
     *
     * @param fileName 文件名（如信息信息对应的key）
     * @param fileInfo 文件信息信息（如信息信息的值）
     */
    private static void saveToFile(String fileName, String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            Logger.error(TAG, "save to sdcard fail,fileInfo is null。fileName:" + fileName);
            return;
        }
        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream = null;
        // If the folder or file cannot be created, the FileOutputStream below fails with an
        // IOException that is only logged.
        File storageDir = new File(STORAGE_DIR);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File saveFile = new File(STORAGE_DIR, fileName);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        try {
            // Opening the stream truncates any earlier content, so each save replaces the value.
            fileOutputStream = new FileOutputStream(saveFile);
            dataOutputStream = new DataOutputStream(fileOutputStream);

            // getBytes and new String use the platform default charset. writeUTF adds a two-byte
            // length and rejects output longer than 65535 bytes with an IOException, which is
            // logged.
            dataOutputStream.writeUTF(new String(EncryptUtil.xorEncrypt(fileInfo.getBytes(), SECRET_KEY.getBytes())));
            Logger.info(TAG, "save to sdcard successful,fileName:" + fileName);
        } catch (IOException e) {
            Logger.error(TAG, "save to sdcard fail,fileName:" + fileName, e);
        } finally {
            try {
                // The data stream is closed before the underlying file stream; both are null if
                // opening failed.
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }

        }
    }

    /**
     * 从本地读取信息信息
     *
     * @param fileName 文件名（如信息信息对应的key）
     * @return 文件信息信息（如信息信息对应的值），不存在返回null
     */
    private static String readFromFile(String fileName) {
        String fileInfo = null;
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        File readFile = new File(STORAGE_DIR, fileName);
        if (!readFile.exists()) {
            Logger.info(TAG, "read from sdcard fail。fileName:" + fileName);
            return null;
        }
        try {
            fileInputStream = new FileInputStream(readFile);
            dataInputStream = new DataInputStream(fileInputStream);

            // readUTF expects the length-prefixed format written by saveToFile; a truncated or
            // foreign file raises an IOException, and null is returned.
            String encryptInfo = dataInputStream.readUTF();
            // Decoding uses the same key bytes and default charset as saving.
            fileInfo = new String(EncryptUtil.xorDecrypt(encryptInfo.getBytes(), SECRET_KEY.getBytes()));
        } catch (IOException e) {
            Logger.error(TAG, "read from sdcard fail。fileName:" + fileName, e);
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        Logger.info(TAG, "read from sdcard successful,fileName:" + fileName);
        return fileInfo;
    }
}
