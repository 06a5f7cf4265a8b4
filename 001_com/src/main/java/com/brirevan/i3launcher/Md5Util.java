/*
 * Computes an MD5 digest of a byte array and returns it as hex text; md5Hex calls bytesToHex with
 * an empty separator, giving 32 hex characters for the 16-byte hash.
 */
package com.brirevan.i3launcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String bytesToHex(byte[] bytes, String separator, boolean isUpperCase) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (isUpperCase) {
                hex = hex.toUpperCase();
            }

            if (hex.length() == 1) {
                buffer.append("0");
            }
            // The separator follows every byte, the last one included: bytes 0x0A and 0xFF with
            // ":" give "0a:ff:".
            buffer.append(hex).append(separator);
        }
        return buffer.toString();
    }

    public static String md5Hex(byte[] data, boolean isUpperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] hash = digest.digest();
            return bytesToHex(hash, "", isUpperCase);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
