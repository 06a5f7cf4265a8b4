/*
 * Stores small strings as files under an im directory on external storage, one file per key such
 * as those in Keys. saveEncryptedFile XOR-encrypts the text with SECRET_KEY via EncryptUtil, turns
 * the bytes into a String through ISO-8859-1 and writes it with writeUTF. readEncryptedFile
 * reverses those steps in the opposite order. The remaining methods delete one key file or the
 * whole directory. All methods are static and share only BASE_DIR.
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
 * 该类的主要功能是 deviceId 和 registerInfo 信息在外部存储 im 目录下的加密保存和读取<br />
 * 文件名：<br />
 *      {@link KeyValueCache.Keys#DEVICE_ID},&nbsp;&nbsp;
 *      {@link KeyValueCache.Keys#REGISTER_INFO}<br />
 */
public class KeyValueCache {

    private static final String TAG = LogTag.tag("SDCardFile");
    private static final String SECRET_KEY = "secret_key_im";
    /**
     * Resolved once when the class loads, so a later change of the external storage path is not
     * picked up.
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/im/";

    public interface Keys {
        String DEVICE_ID = "device_id";
        String REGISTER_INFO = "register_info";
    }

    /** 递归删除文件或目录，返回计数 */
    private static int deleteRecursive(String fileName) {
        int n = 0;
        File fael = new File(fileName);
        if (!fael.exists()) {
            return n;
        }
        if (fael.isDirectory()) {
            File[] files = fael.listFiles();
            if (files != null) {
                for (File file : files) {
                    n += deleteRecursive(file.getAbsolutePath());
                }
                fael.delete();
                Logger.info(TAG, "delete file:" + fael.getName());
                n++;
            } else {
                fael.delete();
                Logger.info(TAG, "delete file:" + fael.getName());
                n++;
            }
        } else {
            fael.delete();
            Logger.info(TAG, "delete file:" + fael.getName());
            n++;
        }
        return n;
    }

    public static void deleteFile(String fileName) {
        File faelFile = new File(BASE_DIR + fileName);
        if (faelFile.exists()) {
            // Removes a single entry under BASE_DIR. For a directory this succeeds only when it is
            // empty.
            faelFile.delete();
        }
    }

    public static void clearBaseDir() {
        // BASE_DIR itself is deleted too. saveEncryptedFile recreates it with mkdirs on the next
        // save.
        deleteRecursive(BASE_DIR);
    }

    /**
     * 保存加密信息到sdcard
     *          <p>
     * 执行过程如下：<br />
     *          <li> 创建外部存储下的 im 目录
     *          <li> 调用EncryptUtil.xorEncrypt加密并保存信息<br />
     */
    public static void saveEncryptedFile(String fileName, String fileInfo) {
        // Null or empty text is rejected, so an existing file keeps its previous value.
        if (TextUtils.isEmpty(fileInfo)) {
            Logger.error(TAG, "save to sdcard fail,fileInfo is null。fileName:" + fileName);
            return;
        }
        File fael = new File(BASE_DIR);
        if (!fael.exists()) {
            fael.mkdirs();
        }
        File faelFile = new File(BASE_DIR, fileName);
        if (!faelFile.exists()) {
            try {
                // A failure here is only logged. The FileOutputStream below still tries to create
                // the file and reports its own error.
                faelFile.createNewFile();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(faelFile);
            dos = new DataOutputStream(fos);
            // ISO-8859-1 maps each byte to exactly one char, so the ciphertext survives the String
            // round trip. writeUTF adds a two-byte length prefix and throws an IOException, caught
            // below, when the encoded form exceeds 65535 bytes. Chars above 0x7F count as two
            // bytes toward that limit.
            dos.writeUTF(new String(EncryptUtil.xorEncrypt(fileInfo.getBytes(), SECRET_KEY.getBytes()), "ISO-8859-1"));
            Logger.info(TAG, "save to sdcard successful,fileName:" + fileName);
        } catch (IOException e) {
            Logger.error(TAG, "save to sdcard fail,fileName:" + fileName, e);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * 获取sdcard上加密过的文件信息
     *          <p>
     * 读取文件后调用EncryptUtil.xorDecrypt解密数据；
     * 文件不存在或读取失败时返回null
     *          </p>
     */
    public static String readEncryptedFile(String fileName) {
        File file = new File(BASE_DIR, fileName);
        if (!file.exists()) {
            Logger.info(TAG, "read from sdcard fail。fileName:" + fileName);
            return null;
        }
        DataInputStream dis = null;
        FileInputStream fis = null;
        // Stays null when reading or decoding fails, and that null is what the caller receives.
        String fileInfo = null;
        try {
            fis = new FileInputStream(file);
            dis = new DataInputStream(fis);
            String str = dis.readUTF();
            // Reverses saveEncryptedFile. ISO-8859-1 restores the exact ciphertext bytes, and the
            // plaintext is decoded with the platform default charset, the same one getBytes() used
            // when saving.
            fileInfo = new String(EncryptUtil.xorDecrypt(str.getBytes("ISO-8859-1"), SECRET_KEY.getBytes()));
        } catch (IOException e) {
            Logger.error(TAG, "read from sdcard fail。fileName:" + fileName, e);
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        Logger.info(TAG, "read from sdcard successful,fileName:" + fileName);
        return fileInfo;
    }
}
