/*
 * Decrypts Base64 text sealed with AES/CBC/PKCS5Padding into a UTF-8 string, and turns bytes into
 * an uppercase hex SHA-1 digest. Before the cipher is built, decryption zero-pads or cuts the key
 * to an AES length through adjustKeySize. Both public methods log failures and return null instead
 * of throwing.
 */
package com.brirevan.secretapi;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HolidayUtils {
    private static final String TAG = "HolidayUtils";
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String holiday(String data, String key, String iv) {
        try {
            // The IV is the raw UTF-8 bytes of the string, and CBC needs exactly 16 of them; any
            // other length makes init throw, so null is returned.
            IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(adjustKeySize(key), "AES");
            Cipher encipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
            // Flag 0 is Base64.DEFAULT; a wrong key, IV or padding surfaces as an exception here
            // and is caught below.
            byte[] decrypedValue = encipher.doFinal(Base64.decode(data,0));
            String out = new String(decrypedValue, "UTF-8");
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    private static byte[] adjustKeySize(String info) {
        byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
        int keySize;
        byte[] keyBytes;
        // Rounds the key up to the next AES length with trailing zero bytes: a 20-byte key becomes
        // 24 bytes ending in four zeros, and a 40-byte key is cut to its first 32.
        if (bytes.length < 16) {
            // 密钥长度小于16时，使用16字节密钥
            keySize = 16;
            keyBytes = Arrays.copyOf(bytes, keySize);
        } else if (bytes.length < 24) {
            // 密钥长度小于24时，使用24字节密钥
            keySize = 24;
            keyBytes = Arrays.copyOf(bytes, keySize);
        } else if (bytes.length < 32) {
            // 密钥长度小于32时，使用32字节密钥
            keySize = 32;
            keyBytes = Arrays.copyOf(bytes, keySize);
        } else {
            // 密钥长度大于或等于32时，截取为32字节
            keySize = 32;
            keyBytes = Arrays.copyOf(bytes, keySize);
        }
        return keyBytes;
    }
    public static String getHolidayHash(byte[] hash) {
        Log.i(TAG, "getHolidayHash...");
        String result = null;
        try {
            byte[] temp = MessageDigest.getInstance("SHA1").digest(hash);
            char[] hexChars = new char[temp.length * 2];
            for (int j = 0; j < temp.length; j++) {
                // Masking turns a signed byte such as -1 into 255, so v >>> 4 and v & 0x0F both
                // index 15 and write "FF".
                int v = temp[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            result = new String(hexChars);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Stays null if the digest throws.
        return result;
    }
}
