/*
 * Computes MD5 digests of strings, byte arrays and files as hex text in three formats. toMd5Hex
 * gives 32 uppercase digits, md5Hex gives 32 lowercase digits, and fileMd5 gives lowercase digits
 * without leading zeros. On failure toMd5Hex and fileMd5 return null, but md5Hex throws a
 * RuntimeException.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final String TAG = "MD5Util";

    public static final String md5OfString(String str) {
        // Encodes as UTF-8 first so the digest does not depend on the device charset; a null str
        // throws NullPointerException.
        return toMd5Hex(str.getBytes(Charset.forName("utf-8")));
    }

    public static final String toMd5Hex(byte[] bytes) {
        char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte tmp[] = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte is sign-extended to int before shifting, so the mask is needed. 0xAB
                // becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, written as
                // 'A', followed by 'B' for the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            Logger.error(TAG,"get md5 exception", e);
            return null;
        }
    }

    public static String fileMd5(File file) {
        byte[] buffer = new byte[8192];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // 拿到一个MD5转换器
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 边读边进行MD5处理，直到读完文件
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            // 拿到结果，也是字节数组，包含16个元素
            byte[] resultByteArray = messageDigest.digest();
            // 把字节数组转换成十六进制字符串
            return new BigInteger(1, resultByteArray).toString(16);
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.error("MD5Util", "getFileMD5:", e);
            return null;
        }
    }

    /**
     * 计算字符串的MD5，返回小写十六进制字符串
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte md5[] = md.digest(s.getBytes());

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                int val = md5[i] & 0xff;
                // Pads values below 0x10 to two digits, e.g. 0x05 becomes "05".
                if (val < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String md5Half(String s) {
        // Keeps hex characters 8 to 23 of the 32, a 16-character middle slice.
        return md5Hex(s).substring(8, 24);
    }
}
