/*
 * Computes the MD5 of a file's contents as a 32-character lowercase hex string, reading it in 8 KB
 * chunks. getFileMd5 delegates by absolute path.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils2 {
    private static final String TAG = "MD5Utils";

    public static String getFileMd5ByPath(String filepath)
    {
        try {
            /** 缓冲区大小 */
            final int BUFFER_SIZE = 1024 * 8;
            byte[] buffer = new byte[BUFFER_SIZE];
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            File file = new File(filepath);
            FileInputStream in = new FileInputStream(file);
            try {
                int length = -1;
                while ((length = in.read(buffer)) != -1) {
                    md.update(buffer, 0, length);
                }
            } finally {
                in.close();
            }
            byte[] b = md.digest();
            BigInteger bigInt = new BigInteger(1, b);
            // Signum 1 keeps the digest positive, and %032x left-pads with zeros, so a digest that
            // starts with zero bytes still yields 32 characters.
            return String.format("%032x", bigInt);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        // Null means the file could not be opened or read.
        return null;
    }

    public static String getFileMd5(File file) {
        return getFileMd5ByPath(file.getAbsolutePath());
    }
}
