/*
 * Computes MD5 digests and renders bytes as hex text; md5String chains md5HexOf, md5Digest, digest
 * and toHex and produces upper-case output. Null or empty input yields an empty string rather than
 * an error.
 */
package com.brirevan.i3launcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**md5工具类
 */
public final class Md5Utils {
    private Md5Utils(){
        /*
         * cannot be instantiated
         **/
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    public static String md5String(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        // getBytes uses the platform default charset, so for non-ASCII text the hash depends on
        // that charset.
        return md5HexOf(str.getBytes());
    }

    /**
     * A null digest from digest() turns into an empty string in toHex.
     */
    public static String md5HexOf(byte[] data) {
        return toHex(md5Digest(data), true);
    }

    public static byte[] md5Digest(byte data[]) {
        return digest(data, "MD5");
    }

    /**
     * digest摘要算法
     * @param data 输入数据
     * @param method 算法名称
     * @return 摘要，数据为空或算法不存在时为 null
     */
    static byte[] digest(byte data[], String method) {
        byte digest[] = null;
        if (data != null && data.length > 0) {
            MessageDigest mdInst;
            try {
                mdInst = MessageDigest.getInstance(method);
                mdInst.update(data);
                digest = mdInst.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return digest;
    }

    private final static char[] HEX_UPPER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private final static char[] HEX_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 将二进制转16进制字符串
     *
     * @param data    二进制byte数组
     * @param toUpper 是否使用大写
     * @return 结果
     */
    public static String toHex(byte[] data, boolean toUpper) {
        if (data == null) {
            return "";
        }
        char[] digitsLocal = toUpper ? HEX_UPPER : HEX_LOWER;
        final int l = data.length;
        if (data.length <= 0) {
            return "";
        }
        // Each byte gives two characters, so a 16-byte MD5 digest gives 32.
        final char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking promotes the byte to int and drops the sign bits: byte 0xAB (-85) gives
            // 0xA0, shifted to 10, so 'A'; then 0x0B gives 'B'.
            out[j++] = digitsLocal[(0xF0 & data[i]) >> 4];
            out[j++] = digitsLocal[(0x0F & data[i])];
        }
        return new String(out);
    }
}
