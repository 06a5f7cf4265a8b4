/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding and returns it Base64-encoded;
 * decrypt reverses that. Both methods build the key from the UTF-8 bytes of the given key string
 * and use the same fixed IV, so a value decrypts only with the key string it was encrypted with.
 * Checked crypto and encoding exceptions are logged and turned into a null return.
 */
package com.brirevan.i3launcher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FaceDataCipher {

    private static final String logTag = "AESUtil";

    /**
     * 算法/模式/补码方式
     */
    private static final String aesTransformation = "AES/CBC/PKCS5Padding";

    /**
     * UTF-8编码
     */
    private static final String utf8Charset = "UTF-8";

    /**
     * iv数据向量
     */
    private static final String aesIv = "0123456789abcdef";


    /**
     * 加密
     * @param encryptKey 加密key
     * @param content    待加密的内容
     * @return 返回Base64转码后的加密数据
     */
    public static String encrypt(String encryptKey, String content) {
        // Padding rounds the ciphertext up to whole 16-byte blocks. For example, 5 bytes of
        // content give 16 bytes, and 16 bytes give 32 because a full padding block is added.
        try {
            byte[] keyBytes = new byte[0];
            try {
                // AES accepts only 16, 24 or 32 key bytes; any other length makes cipher.init
                // throw InvalidKeyException, which ends in a null return.
                keyBytes = encryptKey.getBytes(utf8Charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] contentBytes = content.getBytes(utf8Charset);
            // 1 key
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            // 2 数据向量
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes(utf8Charset));
            // 3 创建Cipher
            Cipher cipher = Cipher.getInstance(aesTransformation);
            // 4 加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            // 5加密后的Base64编码字符串
            return Base64.encodeToString(cipher.doFinal(contentBytes), Base64.DEFAULT);
        } catch (UnsupportedEncodingException | InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException e) {
            // Callers get null for every caught failure and cannot tell the causes apart.
            Logger.error(logTag, "encrypt: ", e);
        }
        return null;
    }

    /**
     * 解密
     * @param decryptKey 解密key
     * @param content    待解密的内容
     * @return 返回解密后的数据
     */
    public static String decrypt(String decryptKey, String content) {
        try {
            byte[] keyBytes = decryptKey.getBytes(utf8Charset);
            // The decoder uses the same Base64.DEFAULT flags as the encoder, so the line breaks
            // that encrypt's output carries are accepted.
            byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes(utf8Charset));
            Cipher cipher = Cipher.getInstance(aesTransformation);
            // 3 解密模式
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // 4 解密后的字节流
            byte[] original = cipher.doFinal(contentBytes);

            // A wrong key usually fails the padding check with BadPaddingException, which gives
            // null rather than garbled text.
            return new String(original, utf8Charset);
        } catch (UnsupportedEncodingException | InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException e) {
            Logger.error(logTag, "decrypt: ", e);
        }
        return null;
    }
}
