package com.brirevan.i3launcher;

import android.os.StatFs;

import java.io.File;

/**
 * 文件与存储空间工具，按路径操作的读删与{@link FileUtils2}相同
 */
public class FileSizeUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return FileUtils2.deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return FileUtils2.deleteFile(file);
    }

    public static boolean ensureDir(File dir) {
        return FileUtils2.ensureDir(dir);
    }

    /**
     * @return 文件全文，不存在或读失败时为null
     */
    public static String readFile(String path) {
        return FileUtils2.readFileToString(new File(path));
    }

    public static String readFileText(String path) {
        return readFile(path);
    }

    /**
     * @return 该路径所在存储卷的总字节数
     */
    public static long getTotalSize(File path) {
        return new StatFs(path.getPath()).getTotalBytes();
    }
}
