/*
 * Hashes a string with MD5 and returns it as 32 lowercase hex digits, or null if the MD5 algorithm
 * is unavailable.
 */
package com.brirevan.i3launcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {
    public static String md5(String input) {
        String str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null input throws
            // NullPointerException.
            byte[] bytes = md.digest(input.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int temp = b & 0xFF;
                // Pads bytes below 0x10 to two digits: 0x0A gives "0a", not "a".
                if (temp < 0x10) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(temp));
            }
            str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
}
