/*
 * Wraps JCA RSA with PKCS#1 v1.5 padding. Private keys are rebuilt from PKCS#8 DER bytes and
 * public keys from X.509 DER bytes. A new KeyFactory and Cipher are created on every call, so no
 * state is shared. Three of the methods throw GeneralSecurityException to the caller.
 * encryptWithPublicKeyBase64 instead Base64-decodes its key first, then catches security errors
 * and returns null.
 */
package com.brirevan.i3launcher;

import android.util.Base64;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密相关工具类
 *
 */
public class RSAUtil {

    private static final String ALGORITHM = "RSA";
    /**
     * Each call handles a single RSA block, so plaintext is limited to the key size minus 11
     * bytes, e.g. 245 bytes for a 2048-bit key. Longer input makes doFinal throw
     * IllegalBlockSizeException.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String TAG = LogTag.tag("RSAUtil");


    /**
     * RSA私钥加密
     *
     * @param data  待加密的数据
     * @param keyInfo 私钥
     * @return 加密后的数据
     * @throws GeneralSecurityException 通用安全异常
     */
    public static byte[] encryptWithPrivateKey(byte[] data, byte[] keyInfo)
            throws GeneralSecurityException {
       // 得到私钥对象
        PKCS8EncodedKeySpec kspec = new PKCS8EncodedKeySpec(keyInfo);
        // keyInfo must be raw DER, not Base64; malformed bytes make generatePrivate throw
        // InvalidKeySpecException.
        KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
        PrivateKey keyPrivate = kf.generatePrivate(kspec);

        // 数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The output is meant to be recovered by decryptWithPublicKey with the matching public
        // key.
        cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
        return cipher.doFinal(data);
    }

    /**
     * RSA私钥解密
     *
     * @param data  待解密的数据
     * @param keyInfo 私钥
     * @return 解密后的数据
     * @throws GeneralSecurityException 通用安全异常
     */
    public static byte[] decryptWithPrivateKey(byte[] data, byte[] keyInfo)
            throws GeneralSecurityException {
        PKCS8EncodedKeySpec kspec = new PKCS8EncodedKeySpec(keyInfo);
        KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
        PrivateKey keyPrivate = kf.generatePrivate(kspec);

        // 数据解密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The ciphertext must come from encryption with the matching public key; a wrong key or
        // corrupted data makes doFinal throw BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
        return cipher.doFinal(data);
    }

    /**
     * 使用公钥加密数据
     *
     * @param data  加密的数据
     * @param keyInfo Base64编码的公钥信息
     * @return  加密后的数据，失败时返回null
     */
    public static byte[] encryptWithPublicKeyBase64(byte[] data, byte[] keyInfo) {
        byte[] ret = null;
        // Decoding happens outside the try, so an IllegalArgumentException from malformed Base64
        // reaches the caller; only key and cipher errors are caught below.
        X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(Base64.decode(keyInfo, Base64.DEFAULT));
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(pubX509);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,publicKey);
            ret = cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // On a caught error ret stays null, which is what the caller receives.
            ExceptionUtils.e(TAG,e);
        }
        return ret;
    }

    /**
     * 使用公钥解密
     *
     * @param data   待解密的数据
     * @param keyInfo 公钥信息
     * @return 解密后的数据
     * @throws GeneralSecurityException 通用安全异常
     */
    public static byte[] decryptWithPublicKey(byte[] data, byte[] keyInfo)
            throws GeneralSecurityException {
        // Unlike encryptWithPublicKeyBase64, keyInfo here is raw DER bytes.
        X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(keyInfo);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(pubX509);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
