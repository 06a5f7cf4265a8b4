/*
 * Applies a repeating-key XOR to a byte array. XOR is its own inverse, so xorDecrypt simply calls
 * xorEncrypt with the same key.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.io.ByteArrayOutputStream;

            /**
         * @Description 加密、解密相关工具类
         *
         */
public class EncryptUtil {

    private final static String TAG = LogTag.tag("EncryptUtil");

    /**
     * 异或加解密
     *
     * @param srcData 源数据
     * @param secretKey 密钥
     * @return 加解密后的数据
     */
    public static byte[] xorEncrypt(byte[] srcData, byte[] secretKey) {
        byte[] decData = srcData;
        int srcLen = srcData == null ? 0 : srcData.length;
        int secretLen = secretKey == null ? 0 : secretKey.length;
        // A null or empty input or key returns srcData itself, the same array or null, with no
        // copy.
        if (srcLen == 0 || secretLen == 0) {
            return decData;
        }
        Logger.info(TAG, "srcData.length:" + srcLen + ",secretKey.length:" + secretLen);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int j = 0;
        for (int i = 0; i < srcLen; i++) {
            // The key index wraps, e.g. 5 data bytes with a 2-byte key use key bytes 0,1,0,1,0.
            if (j >= secretLen) {
                j = 0;
            }
            int orData = srcData[i] ^ secretKey[j];
            // write(int) keeps only the low 8 bits, so the sign-extended int from the XOR still
            // gives the correct byte.
            out.write(orData);
            j++;
        }
        decData = out.toByteArray();
        return decData;
    }

    /**
     * 异或加解密
     *
     * @param encData 加密后的数据
     * @param secretKey 密钥
     * @return 解密后的数据
     */
    public static byte[] xorDecrypt(byte[] encData, byte[] secretKey) {
        return xorEncrypt(encData, secretKey);
    }
}
