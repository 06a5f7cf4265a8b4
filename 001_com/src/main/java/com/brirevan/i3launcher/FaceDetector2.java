/*
 * Contract for a face liveness detector. It gives a FasResult either from a raw pixel buffer with
 * its size, a detect level and a face rectangle, or from a Bitmap with a face rectangle, and it
 * reports the input size it needs. The nested FaceDetectorOptions holds the settings it is built
 * with.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface FaceDetector2 {

    void init();

    void release2();

    FasResult detect2(int[] imageBuffer, int imageWidth, int imageHeight, int detectLevel, Rect faceRect);

    FasResult detect3(Bitmap bitmap, Rect faceRect);

    int getInputWidth();

    int getInputHeight();

    /**
     * Mutable settings whose setters return this, so calls can be chained. Every value defaults to
     * 1.
     */
    class FaceDetectorOptions {

        /**
         * 算力线程数
         */
        private int numThreads = 1;

        /**
         * 加速硬件
         */
        private int inferDevice = 1;

        /**
         * 平滑缓存大小
         */
        private int smoothCacheSize = 1;

        public FaceDetectorOptions() {

        }

        public FaceDetectorOptions(FaceDetectorOptions options) {
            // Copies through the chained setters, so the copy does not follow later changes to the
            // source. A null source throws NullPointerException.
            this.setNumThreads(options.numThreads).setInferDevice(options.inferDevice)
                    .setSmoothCacheSize(options.smoothCacheSize);
        }

        public FaceDetectorOptions setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public FaceDetectorOptions setInferDevice(int inferDevice) {
            this.inferDevice = inferDevice;
            return this;
        }

        public FaceDetectorOptions setSmoothCacheSize(int smoothCacheSize) {
            this.smoothCacheSize = smoothCacheSize;
            return this;
        }

        public int getNumThreads() {
            return numThreads;
        }

        public int getInferDevice() {
            return inferDevice;
        }

        public int getSmoothCacheSize() {
            return smoothCacheSize;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "numThreads=" + numThreads +
                    ", inferDevice=" + inferDevice +
                    ", smoothCacheSize=" + smoothCacheSize +
                    '}';
        }
    }
}
