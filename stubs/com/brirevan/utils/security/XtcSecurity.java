// Stand-in for the watch maker's security library: protects the device's own key material with an AES key kept in the app's private files; the server's default RSA public key comes from a setting.
package com.brirevan.utils.security;

import android.app.ActivityThread;
import android.app.Application;
import android.os.SystemProperties;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XtcSecurity {

    private static final String TAG = "XtcSecurity";

    /** 服务器默认RSA公钥（Base64，X.509）所在的系统属性 */
    public static final String DEFAULT_RSA_KEY_PROPERTY = "persist.sys.xtc.default_rsa_key";

    private static final String KEY_FILE = "xtc_security.key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    private static byte[] key;

    /**
     * 加密，结果为 Base64(iv + 密文)；失败时返回null
     */
    public static String a(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /**
     * 解密 a 的结果；失败时返回null
     */
    public static String b(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        return b(encrypted);
    }

    /**
     * 服务器默认RSA公钥，未设置时为空串
     */
    public static String getDefaultRsaKey() {
        return SystemProperties.get(DEFAULT_RSA_KEY_PROPERTY, "");
    }

    /**
     * 本机密钥：首次使用时随机生成并存入应用私有目录，同一应用的各进程共用
     */
    private static synchronized byte[] getKey() throws Exception {
        if (key != null) {
            return key;
        }
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("no application");
        }
        File file = new File(application.getFilesDir(), KEY_FILE);
        byte[] stored = new byte[KEY_LENGTH];
        if (file.length() == KEY_LENGTH) {
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(stored) == KEY_LENGTH) {
                    key = stored;
                    return key;
                }
            }
        }
        new SecureRandom().nextBytes(stored);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stored);
        }
        key = stored;
        return key;
    }
}
