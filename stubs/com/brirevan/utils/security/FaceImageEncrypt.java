// Stand-in for the watch maker's security library (face image encryption at rest); AES with a placeholder key, as FaceIdUtil uses.
package com.brirevan.utils.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FaceImageEncrypt {

    private static final String KEY = "YOUR_16_BYTE_KEY";
    private static final String IV = "0123456789abcdef";

    /**
     * @return the encrypted bytes, or null when encryption fails
     */
    public static byte[] encrypt(byte[] source) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(source);
        } catch (Exception e) {
            return null;
        }
    }
}
