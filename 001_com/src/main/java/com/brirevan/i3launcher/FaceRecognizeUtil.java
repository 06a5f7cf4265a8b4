/*
 * Static helpers for the face recognition module. They check its config and model files on disk or
 * in APK assets, build Bitmaps from raw pixel buffers, and decide whether two feature vectors
 * match. Checking starts from a config folder whose JSON config gives the model name, which yields
 * the .bin and .param paths, each checked by asset listing or filesystem according to its
 * "assets:/" prefix. compareFeatures picks Euclidean distance or cosine similarity by compare type
 * and wraps the score and threshold in a CompareResult.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.brirevan.face.recognize.basic.bean.FRSDKConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class FaceRecognizeUtil {

    private static final String TAG = "FaceRecognizeUtil";

    /**
     * True only when the config parses and both model files exist. Both checks run first, so the
     * warning lists both paths.
     */
    public static boolean checkRecognizeModuleValid(Context context, String configFolderPath) {
        FRSDKConfig config = loadSDKConfig(configFolderPath);
        if (null == config) {
            Logger.warning(TAG, "checkRecognizeModuleValid: config file load error! configFolderPath: " + configFolderPath);
            return false;
        }
        String binPath = getBinPath(configFolderPath, config.getModelName());
        String paramPath = getParamPath(configFolderPath, config.getModelName());
        boolean isBinValid = isModelFileValid(context, binPath);
        boolean isParamValid = isModelFileValid(context, paramPath);
        if (isBinValid && isParamValid) {
            return true;
        } else {
            Logger.warning(TAG, "checkRecognizeModuleValid: model file is invalid! "
                    + "bin path: " + binPath
                    + ", param path: " + paramPath);
            return false;
        }
    }

    public static String getConfigFilePath(String configFolderPath) {
        return configFolderPath + File.separator + "XTCFaceID_FR_config";
    }

    public static String getBinPath(String configFolderPath, String modelName) {
        return configFolderPath + File.separator + modelName + ".bin";
    }

    public static String getParamPath(String configFolderPath, String modelName) {
        return configFolderPath + File.separator + modelName + ".param";
    }

    public static boolean isAssetPath(String path) {
        return path.startsWith("assets:/");
    }

    /**
     * Read through FileUtils as a plain file. A missing file gives null; otherwise the JSONUtil
     * parse result is returned unchanged.
     */
    public static FRSDKConfig loadSDKConfig(String configFolderPath) {
        String configFilePath = getConfigFilePath(configFolderPath);
        if (!FileUtils.isFileExists(configFilePath)) {
            Logger.warning(TAG, "analyseSDKConfig: config file is not exist. configFilePath: " + configFilePath);
            return null;
        }
        String data = FileUtils.readFile2String(configFilePath, null);
        return JSONUtil.fromJSON(data, FRSDKConfig.class);
    }

    public static boolean isModelFileValid(Context context, String path) {
        return isAssetPath(path) ? isAssetFileExists(context, path) : FileUtils.isFileExists(path);
    }

    public static boolean isAssetFileExists(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        String fileName = FileUtils.getFileName(filePath);
        // 8 为 "assets:/" 前缀的长度
        int length = fileName.length() + 8;
        // If the path is only the 8-character prefix plus the file name, the asset root "" is
        // listed. Otherwise the folder between the prefix and the last separator is listed: with
        // file name m.bin, "assets:/fr/m.bin" lists "fr".
        String assetPath = filePath.length() == length ? "" : filePath.substring(8, filePath.lastIndexOf(File.separator));
        try {
            String[] list = assetManager.list(assetPath);
            // Existence is decided by an exact name match among the listed entries.
            for (String fileInAsset : list) {
                if (fileInAsset.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            FaceRecognizeLogger.error(TAG, "isAssetFileExists: ", e);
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
        // Mode 1 uses each int as a packed ARGB pixel, and mode 2 packs three ints into one pixel.
        // Unknown modes and empty RGB buffers return null.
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
                    Logger.warning(TAG, "generateBitmap: source image pixel color is error!");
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
        // When the length is not a multiple of 3, the leftover ints are ignored and a final opaque
        // black pixel is appended. For example, 7 ints become 3 pixels, two from indices 0..5 and
        // one black.
        boolean greyData = (length % 3) != 0;
        int[] rgbPixels = new int[length / 3 + (greyData ? 1 : 0)];
        for (int i = 0; i < rgbPixels.length - (greyData ? 1 : 0); i++) {
            int r = imageBuffer[i * 3];
            int g = imageBuffer[i * 3 + 1];
            int b = imageBuffer[i * 3 + 2];

            // No masking is applied, so each channel must already be in 0..255 or it bleeds into
            // the neighbouring channel. 255 << 24 makes alpha fully opaque.
            rgbPixels[i] = (255 << 24) | (r << 16) | (g << 8) | b;
        }
        // 最后一个像素的RGB不全时，该像素置为不透明黑色
        if (greyData) {
            rgbPixels[rgbPixels.length - 1] = (255 << 24);
        }
        return rgbPixels;
    }

    /**
     * 人脸比对
     *
     * @param compareType 比对方式
     * @param srcFeature  比对源特征
     * @param destFeature 比对特征
     * @return 比对结果
     */
    public static CompareResult compareFeatures(int compareType, float threshold, float[] srcFeature, float[] destFeature) {
        double similarity;
        boolean isSame = false;
        // Type 1 matches when distance <= threshold and type 2 when similarity >= threshold, so a
        // score equal to the threshold counts as the same person. Any other type throws
        // RuntimeException.
        switch (compareType) {
            case 1: // 欧式距离 距离越小越像
                similarity = calculateEuclideanDistance(srcFeature, destFeature);
                if (similarity <= threshold) {
                    isSame = true;
                }
                break;
            case 2: // 余弦相似度 相似度越高越像
                similarity = calculateCosineSimilarity(srcFeature, destFeature);
                if (similarity >= threshold) {
                    isSame = true;
                }
                break;
            default:
                throw new RuntimeException("Unknown compare type: " + compareType);
        }
        // The double score is narrowed to float. The Double.MAX_VALUE sentinels from bad input
        // become positive or negative infinity here, and they fail any finite threshold.
        return new CompareResult(isSame, (float) similarity, threshold);
    }

    /**
     * 对两个特征向量计算欧式距离<p/>
     * 数值越小，说明两个向量相似度越高
     *
     * @param imageFeature 比对源特征
     * @param compareFace 比对特征
     * @return 两个人脸特征向量的欧氏距离
     */
    private static double calculateEuclideanDistance(float[] imageFeature, float[] compareFace) {
        if (imageFeature == null || compareFace == null) {
            Logger.warning(TAG, "calculateEuclideanDistance: feature is null! srcFeature: " + Arrays.toString(imageFeature) + ", destFeature: " + Arrays.toString(compareFace));
            // Null input gives the largest possible distance instead of throwing, so the pair
            // cannot match a finite threshold.
            return Double.MAX_VALUE;
        }

        if (imageFeature.length != compareFace.length) {
            Logger.warning(TAG, "calculateEuclideanDistance: feature length is different! srcFeature.length: " + imageFeature.length + ", destFeature.length: " + compareFace.length);
            return Double.MAX_VALUE;
        }
        // score is a float, so each double square is narrowed on += and the sum keeps float
        // precision. For example, [0,0] against [3,4] gives sqrt(9+16) = 5.
        float score = 0;
        // 计算欧式距离
        for (int i = 0; i < compareFace.length; i++) {
            score += Math.pow(compareFace[i] - imageFeature[i], 2);
        }
        return Math.sqrt(score);
    }

    /**
     * 对两个特征向量计算余弦相似度<p/>
     * 数值越大，说明两个向量相似度越高<p/>
     * 特征向量的模为1时，余弦相似度=内积
     *
     * @param srcFeature 比对源特征
     * @param destFeature 比对特征
     * @return 余弦相似度
     */
    private static double calculateCosineSimilarity(float[] srcFeature, float[] destFeature) {
        if (srcFeature == null || destFeature == null) {
            Logger.warning(TAG, "calculateCosineSimilarity: feature is null! srcFeature: " + Arrays.toString(srcFeature) + ", destFeature: " + Arrays.toString(destFeature));
            // The most negative double is returned, so null or length-mismatched input fails any
            // finite similarity threshold.
            return -Double.MAX_VALUE;
        }
        if (srcFeature.length != destFeature.length) {
            Logger.warning(TAG, "calculateCosineSimilarity: feature length is different! srcFeature.length: " + srcFeature.length + ", destFeature.length: " + destFeature.length);
            return -Double.MAX_VALUE;
        }
        // Example: [1,0] and [1,1] give dot 1 and norms 1 and √2, so similarity ≈ 0.707. An
        // all-zero vector gives 0/0 = NaN, which fails the >= test.
        return calculateDotProduct(srcFeature, destFeature) / (calculateL2Norm(srcFeature) * calculateL2Norm(destFeature));
    }

    /**
     * 计算两个相等长度的向量的点积
     *
     * @param srcFeature 向量1
     * @param destFeature 向量2
     * @return 点积
     */
    private static double calculateDotProduct(float[] srcFeature, float[] destFeature) {
        // Guards direct calls; on the path from calculateCosineSimilarity the lengths already
        // match, so this does not throw there.
        if (srcFeature.length != destFeature.length) {
            throw new RuntimeException("Length of vector1 is not same with Length of vector2. "
                    + "vector1.length: " + srcFeature.length
                    + ", vector2.length: " + destFeature.length);
        }
        double result = 0;
        for (int i = 0; i < srcFeature.length; i++) {
            // The product is computed in float and then widened when it is added to the double
            // sum.
            result += srcFeature[i] * destFeature[i];
        }
        return result;
    }

    /**
     * 计算特征向量的2范数<p/>
     * 2范数又称欧几里得范数或模，指的是空间中某个点到原点之间的距离
     *
     * @param features 特征向量
     * @return 2范数（模）
     */
    private static double calculateL2Norm(float[] features) {
        double result = 0;
        for (float feature : features) {
            // Sum of squares followed by a square root; for example, [3,4] gives 5.
            result += Math.pow(feature, 2);
        }
        return Math.sqrt(result);
    }

}
