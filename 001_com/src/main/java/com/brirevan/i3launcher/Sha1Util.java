/*
 * Returns the 20-byte SHA-1 digest of the input, rethrowing an unavailable-algorithm error as an
 * unchecked RuntimeException.
 */
package com.brirevan.i3launcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {
    public static byte[] sha1(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
