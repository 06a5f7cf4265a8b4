// Stand-in for the watch's XTCUtilsService system service (its key store, TEE): keeps one RSA key pair in memory, made at first use, and the key the server gave. Mode 1 seals the given text with the pair's private key ("keyId:content", keyId being the pair's public key), mode 2 opens what was sealed for the pair's public key. It verifies no app signature.
package com.brirevan.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Key;

import javax.crypto.Cipher;

public class XTCUtilsService extends IXTCUtilsManager.Stub {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private KeyPair keyPair;
    private String securityKey;

    @Override
    public boolean isAppSignatureSupported() {
        return false;
    }

    @Override
    public boolean verifyInstalledAppSignature(String packageName) {
        return false;
    }

    @Override
    public boolean verifyApkFileSignature(String apkFilePath) {
        return false;
    }

    @Override
    public boolean isSecurityKeyManagerSupported() {
        return true;
    }

    /** Mode 0: the key the server gave; 1: "keyId:source sealed"; 2: source opened. */
    @Override
    public synchronized String getSecurityKey(int mode, String source) {
        try {
            switch (mode) {
                case 0:
                    return securityKey;
                case 1:
                    return getSecurityKey() + ":" + Base64.encodeToString(
                            cipher(Cipher.ENCRYPT_MODE, keyPair().getPrivate())
                                    .doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                case 2:
                    return new String(cipher(Cipher.DECRYPT_MODE, keyPair().getPrivate())
                            .doFinal(Base64.decode(source, Base64.DEFAULT)), StandardCharsets.UTF_8);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The pair's public key (Base64 of X.509). */
    @Override
    public synchronized String getSecurityKey() {
        return Base64.encodeToString(keyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public synchronized boolean setSecurityKey(String securityKey) {
        if (securityKey == null || securityKey.isEmpty()) {
            return false;
        }
        this.securityKey = securityKey;
        return true;
    }

    @Override
    public boolean setChipId(String chipId) {
        return false;
    }

    private KeyPair keyPair() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    private static Cipher cipher(int mode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }
}
