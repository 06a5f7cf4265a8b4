package com.brirevan.i3launcher;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Implementers feed their identifying bytes into a MessageDigest. UTF8_CHARSET is the shared
 * encoding for that.
 */
public interface Digestible {
    Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Supporting data for digestible.
     */
    String CHARSET_UTF8_NAME = "UTF-8",
            CHARSET_GBK_NAME = "GBK";

    /**
     * Allows Digestible instances to over write digest data.
     */
    void updateDigest(MessageDigest messageDigest);
}
