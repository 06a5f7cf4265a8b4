package com.brirevan.i3launcher;

import android.graphics.Bitmap;

/**
 * Contract for feature extraction and comparison. compare returns a CompareResult, and what its
 * confidence means depends on how the implementation scores features.
 */
public interface FaceRecognizer {

    /**
     * 初始化
     */
    void init();

    /**
     * 提取特征
     * @param image 图片
     * @return 特征
     */
    float[] extractFeature(Bitmap image);

    /**
     * 提取特征
     * @param imageBuffer 图片像素
     * @param colorMode 色彩模式
     * @param imageWidth 图片宽度
     * @param imageHeight 图片高度
     * @return 特征
     */
    float[] extractFeature(int[] imageBuffer, int colorMode, int imageWidth, int imageHeight);

    /**
     * 比较两个人脸特征
     *
     * @param feature1 人脸特征1
     * @param feature2 人脸特征2
     * @return 比对结果
     */
    CompareResult compare(float[] feature1, float[] feature2);

    /**
     * 获取特征长度
     * @return 特征长度
     */
    int getFeatureSize();

    /**
     * 获取图片输入宽度
     * @return 宽度
     */
    int getInputWidth();

    /**
     * 获取图片输入高度
     * @return 高度
     */
    int getInputHeight();

    /**
     * 释放资源
     */
    void release3();

    /**
     * 设置比对阈值
     * @param threshold 阈值
     */
    void setThreshold(float threshold);

    /**
     * Defaults are one thread and inferDevice 1, and setters return this for chaining. Unlike the
     * detector options, this has no copy constructor and no smoothing cache size.
     */
    class FaceRecognizerOptions {
        /**
         * 算力线程数
         */
        private int numThreads = 1;

        /**
         * 加速硬件
         */
        private int inferDevice = 1;

        public FaceRecognizerOptions setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public FaceRecognizerOptions setInferDevice(int inferDevice) {
            this.inferDevice = inferDevice;
            return this;
        }

        public int getNumThreads() {
            return numThreads;
        }

        public int getInferDevice() {
            return inferDevice;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "numThreads=" + numThreads +
                    ", inferDevice=" + inferDevice +
                    '}';
        }
    }
}
