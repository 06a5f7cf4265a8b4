package com.brirevan.utils.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileUtils {

    private static File getFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFile(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDir(String path) {
        return isDir(getFile(path));
    }

    public static boolean isDir(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        return index == -1 ? path : path.substring(index + 1);
    }

    public static String getFileName(File file) {
        return file == null ? "" : getFileName(file.getAbsolutePath());
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(getFile(path));
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createOrExistsFile(String path) {
        return createOrExistsFile(getFile(path));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件，不存在也算成功
     */
    public static boolean deleteFile(String path) {
        return deleteFile(getFile(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 删除目录及其内容，不存在也算成功
     */
    public static boolean deleteDir(String path) {
        return deleteDir(getFile(path));
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        return deleteFilesInDir(dir) && dir.delete();
    }

    /**
     * 删除文件或目录（含内容），不存在也算成功
     */
    public static boolean delete(String path) {
        return delete(getFile(path));
    }

    public static boolean delete(File file) {
        return file != null && (file.isDirectory() ? deleteDir(file) : deleteFile(file));
    }

    public static boolean isExternalStorageMounted() {
        return SDCardUtils.isSDCardEnable();
    }

    /**
     * 删除目录下所有内容，保留目录本身
     */
    public static boolean deleteFilesInDir(String path) {
        return deleteFilesInDir(getFile(path));
    }

    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() ? !file.delete() : !deleteDir(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 读取文件内容，charsetName 为空时用 UTF-8；读取失败返回 null
     */
    public static String readFile2String(String path, String charsetName) {
        return readFile2String(getFile(path), charsetName);
    }

    public static String readFile2String(File file, String charsetName) {
        if (!isFileExists(file)) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            return new String(readAll(is), TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStringFromAssets(Context context, String assetPath) {
        try (InputStream is = context.getAssets().open(assetPath)) {
            return new String(readAll(is), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap readBitmap(String path) {
        return isFileExists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    public static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        return writeBitmap(bitmap, format, quality, getFile(path));
    }

    public static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        if (bitmap == null || !createOrExistsFile(file)) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, os);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        return writeFileFromString(getFile(path), content, append);
    }

    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (content == null || !createOrExistsFile(file)) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file, append)) {
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFileFromIS(String path, InputStream is, boolean append) {
        return writeFileFromIS(getFile(path), is, append);
    }

    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        if (is == null || !createOrExistsFile(file)) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(getFile(srcPath), getFile(destPath));
    }

    public static boolean copyFile(File src, File dest) {
        if (!isFileExists(src) || dest == null) {
            return false;
        }
        if (src.equals(dest)) {
            return true;
        }
        try {
            return writeFileFromIS(dest, new FileInputStream(src), false);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 assets 下的文件或目录复制到 destPath
     */
    public static boolean copyFilesFassets(Context context, String assetPath, String destPath) {
        try {
            String[] names = context.getAssets().list(assetPath);
            if (names != null && names.length > 0) {
                boolean result = createOrExistsDir(destPath);
                for (String name : names) {
                    result &= copyFilesFassets(context, assetPath + "/" + name, destPath + "/" + name);
                }
                return result;
            }
            return writeFileFromIS(destPath, context.getAssets().open(assetPath), false);
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }
}
