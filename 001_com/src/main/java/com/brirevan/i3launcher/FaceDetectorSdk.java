package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;

import java.util.List;

/**
 * init() blocks and returns 1 on success. detectBitmap and detectPixels work only after a
 * successful init.
 */
public interface FaceDetectorSdk {

    /**
     * 获取状态
     */
    int getStatus();

    /**
     * 初始化SDK,耗时操作
     *
     * @return 成功：1
     */
    int init();

    /**
     * 人脸检测_Bitmap
     *
     * @param bitmap {@link Bitmap}
     */
    List<FaceBean> detectBitmap(Bitmap bitmap);

    /**
     * 人脸检测_像素值
     *
     * @param buff 图片像素值
     * @param w    宽
     * @param h    高
     * @param type buff的数据排序类型
     */
    List<FaceBean> detectPixels(int[] buff, int w, int h, int type);

    /**
     * SDK 有状态则需要重置
     */
    void reset();

    /**
     * SDK 释放资源
     */
    void release();


    /**
     * 基础配置
     */
    class BaseOptions {

        /** 线程数量 */
        private int numThreads;
        /** CPU or GPU */
        private int inferDevice;

        /**
         * 构造函数
         */
        public BaseOptions() {
            // Defaults are one thread and inferDevice 1.
            numThreads = 1;
            inferDevice = 1;
        }

        /**
         * 拷贝构造函数
         */
        public BaseOptions(BaseOptions options) {
            // Copy constructor. options must be non-null, because its fields are read directly.
            this.setNumThreads(options.numThreads);
            this.setInferDevice(options.inferDevice);
        }

        /**
         * @param numThreads 线程数量
         */
        public BaseOptions setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        /**
         * @param inferDevice 推理设备
         */
        public BaseOptions setInferDevice(int inferDevice) {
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
