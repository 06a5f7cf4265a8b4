/*
 * Encrypts a string with AES into an upper-case hex string, and decrypts such hex back into a
 * string. The raw bytes of the key string serve as the AES key. encrypt passes the cipher output
 * to toHexString and decrypt reverses it with hexToBytes. Both log any failure and return null
 * instead of throwing.
 */
package com.brirevan.i3launcher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public class AESUtil {
    private final static String TAG = "AESUtil";
    /**
     * @param key 加密的key
     * @param src 源字符串
     * @return 加密生成的字符串
     */
    public static String encrypt(String src, String key) {
        String result = null;
        try {
            // The key's bytes must have a valid AES key length (16, 24 or 32 bytes); any other
            // length makes init throw, so the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");// 秘钥
            Cipher cipher = Cipher.getInstance("AES");// "algorithm/mode/padding"
            byte[] byteContent = src.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化为加密模式的密码器
            byte[] byteRresult = cipher.doFinal(byteContent);// 加密
            result = toHexString(byteRresult);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return result;
    }

    public static String decrypt(String src, String key) {
        String result = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");// 秘钥
            Cipher cipher = Cipher.getInstance("AES");// "algorithm/mode/padding"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化为解密模式的密码器
            byte[] bytes = cipher.doFinal(hexToBytes(src));// 解密
            result = new String(bytes);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return result;
    }

    private static String toHexString(byte[] b) {// 将字节数组转换为十六进制字符串
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF keeps negative bytes positive, and a one-digit result gets a
            // leading zero, so every byte becomes exactly two characters: byte -1 becomes FF, byte
            // 5 becomes 05.
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hexStr) {// 将十六进制字符串转换为字节数组
        // An empty string yields null, which doFinal rejects, so decrypt ends in its logged
        // exception path and returns null.
        if (hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        // Reads two hex digits per byte, in either case; a trailing odd digit is ignored. Example:
        // "1F" gives 1*16+15 = 31.
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
