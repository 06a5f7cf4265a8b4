package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地视频资源：把assets里的视频复制到应用私有目录，播放器从该目录按文件名读取
 */
public class VideoResourceUtil {

    private static final String TAG = "VideoResourceUtil";

    /**
     * 视频目录（应用files目录下的video）
     */
    public static String getVideoDir(Context context) {
        return new File(context.getFilesDir(), "video").getAbsolutePath();
    }

    /**
     * 把assets/assetDir下的文件复制到targetDir；目标文件已存在且大小相同时跳过
     */
    public static void prepareResources(Context context, String assetDir, String targetDir) {
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(assetDir);
        } catch (IOException e) {
            Logger.error(TAG, "prepareResources list " + assetDir + " failed", e);
            return;
        }
        if (names == null || names.length == 0) {
            Logger.info(TAG, "prepareResources: no asset in " + assetDir);
            return;
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "prepareResources: can not create " + targetDir);
            return;
        }
        for (String name : names) {
            String assetPath = assetDir + "/" + name;
            File target = new File(dir, name);
            try (InputStream in = assets.open(assetPath)) {
                if (target.exists() && target.length() == in.available()) {
                    continue;
                }
                copy(in, target);
            } catch (IOException e) {
                Logger.error(TAG, "prepareResources copy " + assetPath + " failed", e);
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        File temp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("rename " + temp + " failed");
        }
    }
}
