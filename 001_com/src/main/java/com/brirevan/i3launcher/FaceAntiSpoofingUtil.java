/*
 * Static helpers that locate and check the anti-spoofing model files in a filesystem folder or an
 * APK asset folder, and that turn raw int pixel buffers into Bitmaps. Validation starts from a
 * config folder path. loadSDKConfig parses a JSON config from a fixed file name inside it, the
 * config's model name yields the .bin and .param paths, and isModelFileValid sends each path to an
 * asset listing or a filesystem check by its "assets:/" prefix. The bitmap helpers do not use the
 * config.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.brirevan.face.fas.basic.bean.FasSDKConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;

public class FaceAntiSpoofingUtil {

    private static final String TAG = "FaceAntiSpoofingUtil";

    /**
     * Returns true only when the config parses and both model files are found. Both checks run
     * before the decision, so the warning always names both paths.
     */
    public static boolean checkFasModuleValid(Context context, String configFolderPath) {
        FasSDKConfig config = loadSDKConfig(configFolderPath);
        if (null == config) {
            Logger.warning(TAG, "checkFasModuleValid: config file load error! configFolderPath: " + configFolderPath);
            return false;
        }
        String binPath = getBinPath(configFolderPath, config.getModelName());
        String paramPath = getParamPath(configFolderPath, config.getModelName());
        boolean isBinValid = isModelFileValid(context, binPath);
        boolean isParamValid = isModelFileValid(context, paramPath);
        if (isBinValid && isParamValid) {
            return true;
        } else {
            Logger.warning(TAG, "checkFasModuleValid: model file is invalid! "
                    + "bin path: " + binPath
                    + ", param path: " + paramPath);
            return false;
        }
    }

    public static String getConfigFilePath(String configFolderPath) {
        return configFolderPath + File.separator + "XTCFaceID_FAS_config";
    }

    public static String getBinPath(String configFolderPath, String modelName) {
        return configFolderPath + File.separator + modelName + ".bin";
    }

    public static String getParamPath(String configFolderPath, String modelName) {
        return configFolderPath + File.separator + modelName + ".param";
    }

    /**
     * A path with the "assets:/" prefix is resolved through the AssetManager after its 8
     * characters are stripped. Every other path is treated as a filesystem path.
     */
    public static boolean isAssetPath(String path) {
        return path.startsWith("assets:/");
    }

    /**
     * The config file is checked with FileUtils directly, not through the asset branch. A missing
     * file returns null; otherwise the JSONUtil parse result is returned unchanged.
     */
    public static FasSDKConfig loadSDKConfig(String configFolderPath) {
        String configFilePath = getConfigFilePath(configFolderPath);
        if (!FileUtils.isFileExists(configFilePath)) {
            Logger.warning(TAG, "analyseSDKConfig: config file is not exist. configFilePath: " + configFilePath);
            return null;
        }
        String data = FileUtils.readFile2String(configFilePath, null);
        return JSONUtil.fromJSON(data, FasSDKConfig.class);
    }

    public static boolean isModelFileValid(Context context, String path) {
        return isAssetPath(path) ? isAssetFileExists(context, path) : FileUtils.isFileExists(path);
    }

    /**
     * Unlike isModelFileValid, this treats an asset path as a folder, which counts only if it
     * lists at least one entry.
     */
    public static boolean isAssetOrFileExists(Context context, String filePath) {
        return isAssetPath(filePath) ? isAssetFolderExists(context, filePath) : FileUtils.isFileExists(filePath);
    }

    public static boolean isAssetFolderExists(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        // 8 为 "assets:/" 前缀的长度
        String assetPath = filePath.length() == 8 ?
                "" : filePath.substring(8);
        try {
            String[] list = assetManager.list(assetPath);
            // An empty folder reads as missing. An I/O failure is logged and also yields false.
            return list != null && list.length > 0;
        } catch (IOException e) {
            FasLogger.error(TAG, "isAssetFolderExists: ", e);
        }
        return false;
    }

    public static boolean isAssetFileExists(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        String fileName = FileUtils.getFileName(filePath);
        // 8 为 "assets:/" 前缀的长度
        int length = fileName.length() + 8;
        // If the path is just the prefix plus the file name, the file sits at the asset root and
        // "" is listed. Otherwise the folder between the prefix and the last separator is listed:
        // with file name m.bin, "assets:/fas/m.bin" lists "fas".
        String assetPath = filePath.length() == length ? "" : filePath.substring(8, filePath.lastIndexOf(File.separator));
        try {
            String[] list = assetManager.list(assetPath);
            for (String fileInAsset : list) {
                if (fileInAsset.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            FasLogger.error(TAG, "isAssetFileExists: ", e);
        }
        return false;
    }

    /**
     * 根据传入的最新图片及色彩模式创建{@link Bitmap}
     *
     * @param imageBuffer 像素数组
     * @param imageWidth 图片宽度
     * @param imageHeight 图片高度
     * @param colorMode 色彩模式
     * @return 创建成功的Bitmap
     */
    public static Bitmap generateBitmap(int[] imageBuffer, int imageWidth, int imageHeight, int colorMode) {
        int[] argbPixels;
        Bitmap bitmap = null;
        // Mode 1 treats each int as one packed ARGB pixel, and mode 2 expects three ints per
        // pixel. Any other mode returns null.
        switch (colorMode) {
            case 1: // ARGB
                bitmap = Bitmap.createBitmap(imageBuffer, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                break;
            case 2: // RGB
                // 从buffer创建的bitmap 像素数组为ARGB格式 其中A为最高8位 R其次 依此类推
                // ARGB 32位 每四位二进制为一位十六进制 A R G B为两位十六进制
                // 所以每一个通道的数据都被落在8位（两位十六进制）内
                argbPixels = packRgbPixels(imageBuffer);
                if (argbPixels == null) {
                    FasLogger.warn(TAG, "generateBitmap: source image pixel color is error!");
                    break;
                }
                // 上面转换后，就将一个int像素数组由RGB变为了ARGB，并且将最高8位变为了透明度，所以宽度要还原，否则就不对了
                bitmap = Bitmap.createBitmap(argbPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                break;
            default:
                break;
        }
        return bitmap;
    }

    /**
     * 将用3个8位存储的R G B 通道信息转为一个整数，最高的8位取透明度信息，固定为255全不透明
     *
     * @param imageBuffer RGB像素
     * @return 合并出来的整数
     */
    public static int[] packRgbPixels(int[] imageBuffer) {
        int length = imageBuffer.length;
        if (length == 0) {
            return null;
        }
        // When the length is not a multiple of 3, the leftover ints are dropped and one opaque
        // black pixel is appended. For example, 7 ints give 3 pixels: two from indices 0..5 and a
        // black third.
        boolean greyData = (length % 3) != 0;
        int[] rgbPixels = new int[length / 3 + (greyData ? 1 : 0)];
        for (int i = 0; i < rgbPixels.length - (greyData ? 1 : 0); i++) {
            int r = imageBuffer[i * 3];
            int g = imageBuffer[i * 3 + 1];
            int b = imageBuffer[i * 3 + 2];

            // Channels are shifted without masking, so each input value must lie in 0..255 or it
            // overlaps the next channel. 255 << 24 fills the alpha byte, making the pixel fully
            // opaque.
            rgbPixels[i] = (255 << 24) | (r << 16) | (g << 8) | b;
        }
        // 最后一个像素的RGB不全时，该像素置为不透明黑色
        if (greyData) {
            rgbPixels[rgbPixels.length - 1] = (255 << 24);
        }
        return rgbPixels;
    }

}
