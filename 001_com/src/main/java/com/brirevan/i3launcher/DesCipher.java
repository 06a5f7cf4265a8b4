/*
 * Encrypts and decrypts UTF-8 strings with DES and carries the ciphertext as lowercase hex text.
 * The constructor derives an 8-byte key and sets up one encrypting and one decrypting Cipher,
 * which every later call reuses. encrypt goes string → UTF-8 bytes → cipher → hex, and decrypt
 * runs the same path backwards. The no-argument constructor uses the built-in default key.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES算法加密工具类
 */
public class DesCipher {

    /**
     * 日志信息的TAG
     */
    private static final String TAG = "DesUtils";

    /**
     * 默认密钥
     */
    private static final String DEFAULT_KEY = "des_key_placeholder";

    /**
     * 加密器
     */
    private Cipher encryptCipher = null;

    /**
     * 解密器
     */
    private Cipher decryptCipher = null;

    /**
     * 构造方法
     *
     * @param key 密钥
     */
    private DesCipher(String key) {
        // Any failure during key or cipher setup is only logged, and the cipher fields keep their
        // null values.
        try {
            /* 从 key 中创建 SecretKey 对象 */
            Key secureKey = buildKey(key.getBytes("UTF-8"));

            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secureKey);

            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secureKey);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    public DesCipher() {
        this(DEFAULT_KEY);
    }

    /**
     * 加密
     *
     * @param str 需加密字符
     * @return 加密后字符
     * @throws Exception
     */
    public String encrypt(String str) throws Exception {
        return toHex(encryptBytes(str.getBytes("UTF-8")));
    }

    /**
     * 解密
     *
     * @param strHex 需解密字符
     * @return 解密后字符
     * @throws Exception
     */
    public String decrypt(String strHex) throws Exception {
        // Input must be hex text from encrypt under the same key; the decrypted bytes are read
        // back as UTF-8.
        return new String(decryptBytes(fromHex(strHex)), "UTF-8");
    }

    /**
     * 转换二进制为16进制编码
     *
     * @param bytes 二进制
     * @return 十六进制编码
     */
    private static String toHex(byte[] bytes) {
        // Each byte becomes exactly two hex digits, so the output is twice as long as the input.
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            int value = b;
            // Maps signed bytes into 0..255: -1 becomes 255 and prints as ff.
            while (value < 0) {
                value += 256;
            }
            // Pads single digits: the value 10 prints as 0a rather than a.
            if (value < 0x10)
                hex.append("0");
            hex.append(Integer.toString(value, 16));
        }
        return hex.toString();
    }

    /**
     * 转换16进制为二进制
     *
     * @param hex 十六进制编码
     * @return 二进制
     */
    private static byte[] fromHex(String hex) {
        byte[] bytes = null;
        // Null or empty input gives an empty byte array, which decrypt then passes to the cipher.
        if (TextUtils.isEmpty(hex))
            return new byte[0];

        try {
            bytes = hex.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, e);
        }

        if (bytes == null)
            return new byte[0];

        byte[] resultBytes = new byte[bytes.length / 2];

        // Reads two characters per output byte: "0aff" gives 10 and then 255, stored as the byte
        // -1.
        for (int i = 0; i < bytes.length; i += 2) {
            String temp;
            try {
                temp = new String(bytes, i, 2, "UTF-8");
                // The cast keeps values above 127 as signed bytes, undoing the mapping in toHex.
                resultBytes[i / 2] = (byte) Integer.parseInt(temp, 16);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e);
            }
        }
        return resultBytes;
    }

    /**
     * 字节加密方法
     *
     * @param data 需加密字符
     * @return 加密后字节
     * @throws Exception
     */
    private byte[] encryptBytes(byte[] data) throws Exception {
        return encryptCipher.doFinal(data);
    }

    /**
     * 字节解密方法
     *
     * @param src 需解密字符
     * @return 解密后字节
     * @throws Exception
     */
    private byte[] decryptBytes(byte[] src) throws Exception {
        return decryptCipher.doFinal(src);
    }

    /**
     * 取原始密钥数据的前8个字节（不足补0）生成 DES 密钥
     *
     * @param arrBTmp 字节密钥字符数组
     * @return 密钥
     */
    private Key buildKey(byte[] arrBTmp) {
        byte[] arrB = new byte[8];
        /* 创建一个空的8位字节数组（默认值为0） */
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            /* 逐字节补足8位 */
            arrB[i] = arrBTmp[i];
        }
        /* 生成密钥 */
        return new SecretKeySpec(arrB, "DES");
    }
}
