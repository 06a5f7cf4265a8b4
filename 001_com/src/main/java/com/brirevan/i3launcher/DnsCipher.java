package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HttpDNS 请求的域名加密与结果解密：DES/ECB/PKCS5Padding，密文以十六进制字符串传输
 */
public class DnsCipher {
    private static final String TAG = LogTag.tag("DnsCipher");
    /**
     * HttpDNS 服务分配的加密密钥（与 HttpDnsClient 的 DNS_APP_ID 一同配置）
     */
    private static final String DNS_KEY = "<HTTP_DNS_KEY>";

    /**
     * 加密失败时返回 null
     */
    public static String encrypt(String domain) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(domain.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * IM 服务器域名：收到后立即在后台做一次 http dns 解析，连接前即可取到结果
     */
    public static void setDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        android.content.Context context = AppContext2.getInstance().getApplication();
        if (context != null) {
            HttpDnsClient.getInstance().startSyncTask(context, domain);
        }
    }

    public static byte[] decrypt(String hex) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(ByteUtils.hexStringToBytes(hex));
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = new byte[8];
        byte[] source = DNS_KEY.getBytes("UTF-8");
        System.arraycopy(source, 0, key, 0, Math.min(source.length, key.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher;
    }
}
