/*
 * File helpers for recursive delete, whole-file reading, directory and file creation, and string
 * writing. writeString relies on createFile, which relies on ensureDir, so a write first creates
 * missing parent directories and then the file. Failures come back as false or null after logging
 * rather than as exceptions, and closeQuietly ends each stream opened here.
 */
package com.brirevan.i3launcher;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public class FileUtils2 {
    private static final String TAG = CrashTags.withPrefix("MyFileUtil");

    /**
     * Returns true when dir is already absent, but false for a plain file. Children go depth-first
     * and the first failure returns false, keeping deletions already made; other entry kinds are
     * skipped, and a null listing is treated as empty.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null)
            return false;
        if (!dir.exists())
            return true;
        if (!dir.isDirectory())
            return false;
        File[] files = dir.listFiles();
        if (files != null && 0 != files.length) {
            File[] children = files;
            int len = children.length;
            for (int i = 0; i < len; i++) {
                File f = children[i];
                if (f.isFile()) {
                    if (!deleteFile(f))
                        return false;
                } else if (f.isDirectory()) {
                    if (!deleteRecursively(f))
                        return false;
                }
            }
        }
        try {
            return dir.delete();
        } catch (SecurityException e) {
            LogUtils.logError(TAG, e);
            return false;
        }
    }

    /**
     * Returns null for a null or missing file, on IOException, or when the length reaches
     * 2147483647, since a byte array cannot hold that many bytes.
     */
    public static String readFileToString(File file) {
        if (file == null)
            return null;
        if (!file.exists()) {
            LogUtils.logInfo(TAG, "File not exist:" + file);
            return null;
        }
        long fileSize = file.length();
        if (fileSize >= 2147483647L) {
            LogUtils.logInfo(TAG, "File is larger then max array size:" + file);
            return null;
        }
        FileInputStream is = null;
        try {
            byte[] bytes = new byte[(int) fileSize];
            is = new FileInputStream(file);
            // One read call may fill less than the array, so reading repeats until it is full or
            // the stream ends. A short total is logged and only the bytes read are decoded.
            int readLength = 0;
            int n;
            while (readLength < bytes.length && (n = is.read(bytes, readLength, bytes.length - readLength)) > 0) {
                readLength += n;
            }
            if (readLength < fileSize) {
                Log.w(TAG, "File length is:" + fileSize + ", readLength : " + readLength + ", file : " + file.getAbsolutePath());
            }
            String result = new String(bytes, 0, readLength, Charset.forName("UTF-8"));
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly((Closeable) is);
        }
    }

    /**
     * True when the path already is a directory or mkdirs creates it with its parents; an existing
     * plain file or a null path gives false.
     */
    public static boolean ensureDir(File file) {
        if (file != null) {
            if (file.exists())
                return file.isDirectory();
            else
                return file.mkdirs();
        }
        return false;
    }

    /**
     * An existing path succeeds only if it is a plain file. A bare relative name has no parent, so
     * ensureDir(null) makes this return false.
     */
    public static boolean createFile(File file) {
        if (file == null)
            return false;
        if (file.exists())
            return file.isFile();
        if (!ensureDir(file.getParentFile()))
            return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.logError(TAG, e);
            return false;
        }
    }

    /**
     * With append false the file is truncated. FileWriter encodes with the platform default
     * charset.
     */
    public static boolean writeString(File file, String value, boolean append) {
        if (file == null || value == null)
            return false;
        if (!createFile(file)) {
            return false;
        }
        BufferedWriter fw = null;
        try {
            fw = new BufferedWriter(new FileWriter(file, append));
            fw.write(value);
            return true;
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            return false;
        } finally {
            closeQuietly((Closeable) fw);
        }
    }

    /**
     * Null entries are skipped; the single try spans the loop, so the first close that throws ends
     * it and later entries stay open.
     */
    public static void closeQuietly(Closeable... args) {
        if (args == null) {
            return;
        }
        Closeable[] closeables = args;
        try {
            int len = closeables.length;
            for (int i = 0; i < len; i++) {
                Closeable closeable = closeables[i];
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the file is absent, or when it is a plain file and delete succeeds; a directory
     * gives false.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            return !file.exists() || (file.isFile() && file.delete());
        }
        return false;
    }
}
