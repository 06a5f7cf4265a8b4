package com.brirevan.i3launcher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用Base64文本形式的X.509公钥做RSA加密，结果为Base64文本
 */
public class RsaUtil {

    private static final String TAG = "RsaUtil";
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 加密失败时返回null
     */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error(TAG, "encryptByPublicKey error", e);
            return null;
        }
    }

    public static String encrypt(String data, String publicKey) {
        return encryptByPublicKey(data, publicKey);
    }
}
